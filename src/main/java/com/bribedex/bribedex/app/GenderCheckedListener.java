package com.bribedex.bribedex.app;

import android.widget.RadioGroup;

/**
 * UpdateDependentsActivity's gender buttons: nothing is kept on a change, because the gender is
 * read from the checked button when the form is sent.
 */
class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

    GenderCheckedListener(UpdateDependentsActivity activity) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
