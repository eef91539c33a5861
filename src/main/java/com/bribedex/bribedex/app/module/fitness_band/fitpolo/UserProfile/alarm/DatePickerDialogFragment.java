/*
 * Shows a date picker that cannot go past the current time. On OK it hands the picked date to its
 * listener as a yyyy-MM-dd string and then closes.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.bribedex.bribedex.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerDialogFragment extends DialogFragment
{
    String title;

    /**
     * Callback that receives the formatted date string.
     */
    public interface OnDateSelectedListener {

        void onDateSelected(String date);
    }

    OnDateSelectedListener dateListener;
    private DatePicker datePicker;


    /**
     * The system rebuilds a shown dialog through this constructor, without its dateListener; such a
     * dialog closes itself.
     */
    public DatePickerDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dateListener == null)
            dismiss();
    }

    public DatePickerDialogFragment(OnDateSelectedListener lsn, String title ){

        this.dateListener = lsn;
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date, null);

        datePicker = (DatePicker) view.findViewById(R.id.dialog_date_date_picker);

        Calendar calendar = Calendar.getInstance();
        calendar.add( Calendar.DATE, -6);
        Date firstDate = calendar.getTime();
        // The upper bound is the current time, so future days cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        return new AlertDialog.Builder(getActivity()).setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int year = datePicker.getYear();
                                // DatePicker and GregorianCalendar both count months from 0, so
                                // the month passes through unchanged; month index 2 is formatted
                                // as "03".
                                int month = datePicker.getMonth();
                                int day = datePicker.getDayOfMonth();
                                Date date = new GregorianCalendar(year, month, day).getTime();

                                // The pattern zero-pads month and day, so day 5 becomes "05".
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd");
                                dateListener.onDateSelected( simpleDateFormat.format(date).toString() );

                                dismiss();
                            }
                        }).create();
    }
}
