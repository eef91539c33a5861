package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.BandSettingsPresenter;

/**
 * Shows a time picker with the given title and reports the picked hour and minute to
 * BandSettingsPresenter.onTimeSelected. The presenter decides from its own step whether the time
 * is an alarm time, a sport-alert start or a sport-alert end. One class serves all three prompts,
 * and only the title differs.
 */
public class TimePickerDialogFragment extends DialogFragment {

    String title;
    BandSettingsPresenter presenter;

    private TimePicker timePicker;


    /**
     * The system rebuilds a shown dialog through this constructor, without its presenter; such a
     * dialog closes itself.
     */
    public TimePickerDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null)
            dismiss();
    }

    public TimePickerDialogFragment( BandSettingsPresenter presenter, String title ){

        this.presenter = presenter;
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time, null);

        timePicker = (TimePicker) view.findViewById(R.id.dialog_time_picker);

        return new AlertDialog.Builder( getActivity() )
                .setView(view)
                .setTitle( title )
                .setPositiveButton( android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                int hour ;
                                int minute;

                                // if API level is 23 or greater, use getHour()/getMinute() method.
                                if ( Build.VERSION.SDK_INT >= 23 ){

                                    hour = timePicker.getHour();
                                    minute = timePicker.getMinute();

                                } else{
                                    // These older getters return Integer objects, which are
                                    // unboxed into the ints here.
                                    hour = timePicker.getCurrentHour();
                                    minute = timePicker.getCurrentMinute();
                                }

                                // The presenter may open the next dialog from inside this call,
                                // before this one is dismissed.
                                presenter.onTimeSelected( formatTime( hour, minute) );

                                dismiss();
                            }
                        }).create();
    }

    /**
     * Joins hour and minute with a colon and adds no zero-padding: 18 and 30 give "18:30", while 7
     * and 5 give "7:5". TimePicker reports the hour as 0–23 whatever its display mode.
     */
    private String formatTime( int hour, int minute) {

        String time ;

        time = hour + ":" + minute;

        return time;
    }
}
