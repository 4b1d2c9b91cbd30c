/*
 * The row is a single TextView holding the title and the picks. OK only stores the picks and
 * redraws the row, without calling the value-changed listener that the library's picker calls.
 */
package me.riddhimanadib.formmaster.model;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for FormMaster's multiple-choice picker, which isn't served here: its row shows the title
 * and the picks (or the hint); a tap opens the choices with the current picks checked, and OK keeps
 * the checked ones joined by ", ".
 */
public class FormElementPickerMulti extends BaseFormElement {

    private List<String> options;
    private String pickerTitle;

    public static FormElementPickerMulti createInstance() {
        return new FormElementPickerMulti();
    }

    public FormElementPickerMulti setTitle(String title) {
        this.title = title;
        return this;
    }

    public FormElementPickerMulti setOptions(List<String> options) {
        this.options = options;
        return this;
    }

    public FormElementPickerMulti setValue(String value) {
        this.value = value;
        return this;
    }

    public FormElementPickerMulti setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public FormElementPickerMulti setPickerTitle(String pickerTitle) {
        this.pickerTitle = pickerTitle;
        return this;
    }

    public FormElementPickerMulti setHint(String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public View createRow(final Context context) {
        final TextView row = new TextView(context);
        row.setPadding(40, 30, 40, 30);
        show(row);
        row.setOnClickListener(v -> {
            List<String> picks = Arrays.asList(value.split(", "));
            final boolean[] checked = new boolean[options.size()];
            for (int i = 0; i < checked.length; i++) {
                checked[i] = picks.contains(options.get(i));
            }
            new AlertDialog.Builder(context)
                    .setTitle(pickerTitle)
                    .setMultiChoiceItems(options.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton("OK", (dialog, which) -> {
                        List<String> picked = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) picked.add(options.get(i));
                        }
                        value = TextUtils.join(", ", picked);
                        show(row);
                    })
                    .show();
        });
        return row;
    }

    private void show(TextView row) {
        row.setText(title + "\n" + (value.isEmpty() ? hint : value));
    }
}
