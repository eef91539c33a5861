/*
 * Shows short user-facing messages: a snackbar when the context is a BribedexBaseActivity, a Toast
 * for any other context. The showMessage overloads and showErrorMessage drop text that is null,
 * empty or five characters or fewer before logging. showToast drops only null or empty text or a
 * null context.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bribedex.bribedex.app.activities.BribedexBaseActivity;

public class MessageUtils {

    /**
     * Shows the message in the activity's snackbar, or as a toast when no
     * base activity is available. Messages of five characters or fewer are ignored.
     */

    public static void showMessage(Context context, String message, int displayTime) {

        if (message == null || (message.isEmpty()) || (message.length() <= 5)) {
            return;
        }
        Logger.logMessage(message);
        // Any other Context, such as an application context, falls through to the toast branch.
        BribedexBaseActivity baseActivity = context instanceof BribedexBaseActivity ? (BribedexBaseActivity) context : null;
        if (null != baseActivity) {
            // displayTime is passed on unchanged; the two-argument overload passes 0.
            baseActivity.showSnackbar(message, displayTime);
        } else {
            int displayFormat = Toast.LENGTH_LONG;
            // -1 requests the short duration
            if (displayTime == -1) {
                displayFormat = Toast.LENGTH_SHORT;
            }
            Toast.makeText(context, message, displayFormat).show();
        }
    }

    public static void showMessage(Context context, String message) {
        showMessage(context, message, 0);
    }

    public static void showToast(Context context, String message) {

        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        Logger.logMessage(message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorMessage(Context context, String message) {
        if (message == null || (message.isEmpty()) || (message.length() <= 5)) {
            return;
        }
        Logger.logMessage(message);
        BribedexBaseActivity baseActivity = context instanceof BribedexBaseActivity ? (BribedexBaseActivity) context : null;
        if (null != baseActivity) {
            // Errors go to the persistent snackbar rather than the timed one.
            baseActivity.showPersistentSnackbar(message);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing with either argument.
     */
    public static void notifyEmpty(Context context, String message) {
    }
}
