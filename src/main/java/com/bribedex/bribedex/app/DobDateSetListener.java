package com.bribedex.bribedex.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Puts the date picked in UpdateDependentsActivity's date dialog into its calendar and the
 * birth-date field.
 */
class DobDateSetListener implements DatePickerDialog.OnDateSetListener {

    private final UpdateDependentsActivity activity;

    DobDateSetListener(UpdateDependentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.calendar.set(Calendar.YEAR, year);
        // monthOfYear is 0-based like Calendar.MONTH, so January is 0 in both and passes
        // unchanged.
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The field is redrawn only after all three parts are set.
        activity.updateDobField();
    }
}
