/*
 * Rows go in as child views at once, not through a RecyclerView adapter as in the library.
 */
package me.riddhimanadib.formmaster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.riddhimanadib.formmaster.model.BaseFormElement;

/** Stand-in for FormMaster's FormBuilder, which isn't served here: one row per element in the RecyclerView. */
public class FormBuilder {

    private final Context context;
    private final RecyclerView recyclerView;
    private final List<BaseFormElement> elements = new ArrayList<>();

    public FormBuilder(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void addFormElements(List<BaseFormElement> formElements) {
        for (BaseFormElement element : formElements) {
            elements.add(element);
            recyclerView.addView(element.createRow(context));
        }
    }

    public BaseFormElement getFormElement(int tag) {
        for (BaseFormElement element : elements) {
            if (element.getTag() == tag) return element;
        }
        return null;
    }
}
