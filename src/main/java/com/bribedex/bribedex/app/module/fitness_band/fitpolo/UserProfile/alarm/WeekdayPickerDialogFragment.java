package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.BandSettingsPresenter;

import java.util.ArrayList;

/**
 * Lets the user tick days from R.array.days_array. On OK it sends
 * BandSettingsPresenter.onDaysSelected a string made of a leading "1" and one 0/1 flag per day,
 * which is the last step of the alarm flow.
 */
public class WeekdayPickerDialogFragment extends DialogFragment {

    BandSettingsPresenter presenter;
    /**
     * One flag per list row, index for index. It is created only in the presenter constructor, so
     * the no-argument path leaves it null.
     */
    private ArrayList<Boolean> selectedDays;

    /**
     * The system rebuilds a shown dialog through this constructor, without its presenter; such a
     * dialog closes itself.
     */
    public WeekdayPickerDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null)
            dismiss();
    }

    public WeekdayPickerDialogFragment( BandSettingsPresenter presenter){
        this.presenter = presenter;
        // The seven false entries match the all-unchecked start given by the null checked array
        // below; days_array may hold at most seven rows, because set() beyond index 6 would throw.
        selectedDays = new ArrayList<Boolean>();
        selectedDays.add(false);
        selectedDays.add(false);
        selectedDays.add(false);
        selectedDays.add(false);
        selectedDays.add(false);
        selectedDays.add(false);
        selectedDays.add(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select days")
                .setMultiChoiceItems(R.array.days_array, null, new DialogInterface.OnMultiChoiceClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps the list in step with each tick, so OK can build the string
                        // without reading the dialog.
                        selectedDays.set(which, isChecked);
                    }
                })
                // Set the action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Build the state string: a leading "1" followed by one flag per day

                        String state = 1 + "";

                        // Reads exactly seven flags in list order; with rows 0 and 2 ticked, the
                        // result is "11010000".
                        for( int i=0; i<7; i++)
                            state += selectedDays.get(i) ? "1" : "0";

                        presenter.onDaysSelected( state );
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancel only shows a toast: onDaysSelected is not called, so the alarm
                        // built so far is never sent to the band.
                        Toast.makeText( getActivity(),"You clicked Cancel \n No Item was selected !!", Toast.LENGTH_SHORT).show() ;
                    }
                });

        return builder.create();
    }
}
