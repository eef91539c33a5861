/*
 * Shows a modal "no connection" alert whose single OK button closes it and, when finishActivity is
 * set, finishes the given activity too.
 */
package com.bribedex.bribedex.app.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the user there is no connection; with finishActivity the screen closes when the dialog is
 * dismissed.
 */
public class NoInternetDialog {

    public void show(final Activity activity, String title, String message, final boolean finishActivity) {
        // setCancelable(false) blocks the back key and outside taps, so OK is the only way out and
        // the finish step cannot be skipped.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
