package me.riddhimanadib.formmaster.model;

import android.content.Context;
import android.view.View;

/** Stand-in for FormMaster's form element, which isn't served here: a titled value found by its tag. */
public abstract class BaseFormElement {

    protected String title, hint, value = "";
    protected int tag;

    public int getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    /** The element's row in the form. */
    public abstract View createRow(Context context);
}
