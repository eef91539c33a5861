package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.BandSettingsPresenter;

/**
 * Lets the user pick one entry of R.array.hr_array and hands its row index to
 * BandSettingsPresenter when OK is pressed.
 */
public class HeartRateIntervalDialogFragment extends DialogFragment {

    BandSettingsPresenter presenter;
    String title;
    private int selectedInterval;

    /**
     * The system rebuilds a shown dialog through this constructor, without its presenter; such a
     * dialog closes itself.
     */
    public HeartRateIntervalDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null)
            dismiss();
    }

    public HeartRateIntervalDialogFragment(BandSettingsPresenter presenter, String title){
        this.presenter = presenter;
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Read again from the same key each time the dialog is built, so the checked row matches
        // the stored index; 2 matches the value the settings label passes.
        selectedInterval = PeoplePrefs.getInt3(getActivity(),"HR_Interval", 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle( title )
                .setSingleChoiceItems(R.array.hr_array, selectedInterval, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedInterval = which;
                    }
                })
                // Set the action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The presenter stores the index, sends it to the band and has the view redraw
                    // its label.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Hand the chosen interval to the presenter

                        presenter.onHeartRateIntervalSelected( selectedInterval );
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel discards the tapped row and leaves the stored index as it was.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }
}
