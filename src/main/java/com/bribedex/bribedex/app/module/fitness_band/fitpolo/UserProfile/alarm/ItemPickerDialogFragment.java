package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shows a plain list of items and reports the tapped one to its listener as text, either the whole
 * item or, in mode 1, only the part after the first " , " separator.
 */
public class ItemPickerDialogFragment extends DialogFragment {

    public interface OnItemChosenListener {

        void onItemChosen(String item);
    }

    OnItemChosenListener listener;
    String title;
    /**
     * 0 passes the whole item, 1 passes the second " , "-separated part, and any other value makes
     * a tap report nothing.
     */
    int mode = 0;
    CharSequence[] items;

    /**
     * The system rebuilds a shown dialog through this constructor, without its listener; such a
     * dialog closes itself.
     */
    public ItemPickerDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null)
            dismiss();
    }

    public ItemPickerDialogFragment(OnItemChosenListener lsn, String title, CharSequence[] items, int mode ){

        this.listener = lsn;
        this.title = title;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // As with any setItems list, a tap on an item also closes the dialog.
        builder.setTitle( title ).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if( mode == 0 ) {

                            listener.onItemChosen(items[which].toString());
                        }
                        else if( mode == 1) {

                            String s = items[which].toString();
                            // In mode 1 every item must contain " , ", or index 1 is out of range;
                            // for "alpha , beta , gamma" the listener gets "beta".
                            String [] splitString = s.split(" , ");
                            s = splitString[1];

                            listener.onItemChosen( s );
                        }
                    }
                });

        return builder.create();
    }
}
