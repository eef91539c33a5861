/*
 * Checks and requests Android runtime permissions from an activity, and shows dialogs that either
 * request a denied permission again or send the user to the app's system settings page. Each
 * request method first checks the permission and returns without doing anything if it is already
 * granted. If the platform says a rationale should be shown, it opens a rationale dialog whose
 * "Continue" button requests again under a fixed code; otherwise it requests directly under the
 * caller's code. Results arrive through the activity's permission-result callback, so the activity
 * must handle both its own code and the fixed one.
 */
package com.bribedex.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bribedex.bribedex.app.R;

public class PermissionHelper {

    /**
     * Created eagerly when the class loads. The class holds no other state, so this one instance
     * can be used from any activity.
     */
    private static PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    private PermissionHelper() {
    }

    /**
     * Works with any permission name and is true only for PERMISSION_GRANTED.
     */
    public boolean hasPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True if either coarse or fine location is granted.
     */
    public boolean hasLocationPermission(Context context) {
        return ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * "Yes" opens this app's system details page through startActivityForResult, so control
     * returns to activity.onActivityResult under requestCode. The caller must re-check the
     * permission there, because coming back from settings says nothing about what the user
     * changed. "No" finishes the activity.
     */
    public void showSettingsDialog(final Activity activity, final int requestCode, String message) {
        DeviceUtils.getInstance().showTitledDialog(
                activity,
                "Permission not granted",
                message,
                "Yes",
                "No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" URI scheme with this app's own package name
                                // selects its settings page.
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivityForResult(intent, requestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                activity.finish();
                                break;
                            // Any other button value is ignored.
                            default:
                                break;
                        }
                    }

                });
    }

    /**
     * Explains why the permission is needed and requests it again on "Continue".
     */
    public static void showRationaleDialog(final Activity activity, final int requestCode, String message, final String permission) {
        // The anonymous listener captures activity, permission and requestCode, which is why Java
        // requires those parameters to be final.
        DeviceUtils.getInstance().showTitledDialog(
                activity,
                "Permission Denied",
                message,
                "Continue",
                "Exit",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
                                break;
                            // "Exit" only closes the dialog. The activity stays open with the
                            // permission still missing, and no permission-result callback arrives.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                    }

                });
    }

    /**
     * Shows the same dialog as showRationaleDialog, except that "Exit" finishes the activity when
     * finishOnCancel is true.
     */
    public static void showRationaleDialogWithFinish(final Activity activity, final int requestCode, String message, final String permission, final boolean finishOnCancel) {
        DeviceUtils.getInstance().showTitledDialog(
                activity,
                "Permission Denied",
                message,
                "Continue",
                "Exit",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (finishOnCancel) {
                                    activity.finish();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                });
    }

    /**
     * Does nothing when the permission is already granted, so no result callback arrives in that
     * case. When a rationale is shown, the request after "Continue" uses code 2 instead of
     * requestCode, so the result handler must accept both.
     */
    public void requestContactsPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true only after an earlier denial without
            // "don't ask again", so a first request goes straight to the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                String message = activity.getResources().getString(R.string.read_phone_state_permission_msg1);
                showRationaleDialog(activity, 2, message, Manifest.permission.READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_CONTACTS }, requestCode);
            }
        }
    }

    /**
     * Requests the permission if missing, showing a rationale dialog first when needed.
     */
    public void requestCoarseLocationPermission(Activity activity, int requestCode) {
        // In the rationale path the new request uses code 1 in place of requestCode, and "Exit"
        // keeps the activity open.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                String message = activity.getResources().getString(R.string.location_permission_msg1);
                showRationaleDialog(activity, 1, message, Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, requestCode);
            }
        }
    }

    /**
     * Requests the permission if missing, showing a rationale dialog first when needed.
     */
    public void requestPhoneStatePermission(Activity activity, int requestCode) {
        // In the rationale path the new request uses code 3, and "Exit" finishes the activity.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                String message = activity.getResources().getString(R.string.read_phone_state_permission_msg1);
                showRationaleDialogWithFinish(activity, 3, message, Manifest.permission.READ_PHONE_STATE, true);
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_PHONE_STATE }, requestCode);
            }
        }
    }

    /**
     * Requests the permission if missing, showing a rationale dialog first when needed.
     */
    public void requestAccountsPermission(Activity activity, int requestCode) {
        // In the rationale path the new request uses code 5, and "Exit" finishes the activity.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)) {
                String message = activity.getResources().getString(R.string.get_account_permission_msg1);
                showRationaleDialogWithFinish(activity, 5, message, Manifest.permission.GET_ACCOUNTS, true);
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.GET_ACCOUNTS }, requestCode);
            }
        }
    }

    /**
     * Requests the permission if missing, showing a rationale dialog first when needed.
     */
    public void requestSmsPermission(Activity activity, int requestCode) {
        // In the rationale path the new request uses code 4, and "Exit" leaves the activity open.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.SEND_SMS)) {
                String message = activity.getResources().getString(R.string.send_sms_permission_msg1);
                showRationaleDialog(activity, 4, message, Manifest.permission.SEND_SMS);
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.SEND_SMS }, requestCode);
            }
        }
    }
}
