package me.riddhimanadib.formmaster.listener;

import me.riddhimanadib.formmaster.model.BaseFormElement;

/** Stand-in for FormMaster's listener, which isn't served here. */
public interface OnFormElementValueChangedListener {
    void onValueChanged(BaseFormElement formElement);
}
