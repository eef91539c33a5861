/*
 * Adds nothing of its own; it only inherits the date picker's date-selected callback.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;

public interface FitnessBandListener extends DatePickerDialogFragment.OnDateSelectedListener {
}
