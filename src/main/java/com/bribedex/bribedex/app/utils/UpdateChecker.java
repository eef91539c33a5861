/*
 * Decides whether to prompt for an app update by comparing the installed versionCode with the two
 * codes given to create. It shows either a critical dialog that finishes the activity, or a
 * recommended dialog limited by a launch counter in PeoplePrefs. The recommended dialog's buttons
 * update that counter and the per-version dismissal flag, which checkForUpdate reads on its next
 * call. The context must be able to start activities and, for the critical path, be a
 * BribedexBaseActivity.
 */
package com.bribedex.bribedex.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;

public class UpdateChecker {

    private int currentCodeVersion;
    private int lastRequiredCodeVersion;
    private String latestVersion;
    private Context context;

    private UpdateChecker() {
    }

    private UpdateChecker(Context context, int currentCodeVersion, int lastRequiredCodeVersion, String latestVersion) {
        this.context = context;
        this.currentCodeVersion = currentCodeVersion;
        this.lastRequiredCodeVersion = lastRequiredCodeVersion;
        this.latestVersion = latestVersion;
    }

    public static UpdateChecker create(Context context, int currentCodeVersion, int lastRequiredCodeVersion, String latestVersion) {
        return new UpdateChecker(context, currentCodeVersion, lastRequiredCodeVersion, latestVersion);
    }

    /**
     * A critical update needs the build below both currentCodeVersion and
     * lastRequiredCodeVersion. The recommended path needs the build below currentCodeVersion and
     * the per-version flag keyed by latestVersion still true; "LATER" sets that flag to false.
     */
    public void checkForUpdate() {
        int buildVersion = getVersionCode(context);
        if (currentCodeVersion > buildVersion && lastRequiredCodeVersion > buildVersion) {
            showCriticalDialog();
        } else if (currentCodeVersion > buildVersion && PeoplePrefs.getBoolean2(context, latestVersion, true)) {
            // -1 means the dialog has not been shown yet, and the stored count rises by one on
            // each check that skips the dialog. After a dismissal stores 0, checks that find 0
            // through 13 only increment, and the check that finds 14 shows the dialog again, so it
            // appears on every fifteenth check.
            int count = PeoplePrefs.getInt3(context, "KEY_APP_OPENED_AFTER_RECOMMENDED_DIALOG_SHOWN", -1);
            Logger.logMessage("Count = " + count);
            if (count == -1 || count == 14) {
                showRecommendedDialog(count);
            } else {
                // The modulo keeps the stored counter within 0 to 14.
                PeoplePrefs.setInt(context, "KEY_APP_OPENED_AFTER_RECOMMENDED_DIALOG_SHOWN", ++count % 15);
            }
        }
    }

    private void showRecommendedDialog(final int counter) {
        UiHelper.showAlertDialog(context, "New update available", "Update " + latestVersion + " is available to download" +
                        "\n\nWe recommend you to upgrade to new app", "UPDATE", "LATER", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Storing counter + 1 mod 15 restarts the cycle: a counter of -1
                                // and one of 14 both become 0, so the next prompt waits for 14
                                // more checks.
                                PeoplePrefs.setInt(context, "KEY_APP_OPENED_AFTER_RECOMMENDED_DIALOG_SHOWN", (counter + 1) % 15);
                                openPlayStore();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                // Resetting to -1 and clearing the flag for latestVersion stops
                                // prompts for this version only; a different latestVersion reads
                                // its own flag, which defaults to true.
                                PeoplePrefs.setInt(context, "KEY_APP_OPENED_AFTER_RECOMMENDED_DIALOG_SHOWN", -1);
                                PeoplePrefs.setBoolean(context, latestVersion, false);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                PeoplePrefs.setInt(context, "KEY_APP_OPENED_AFTER_RECOMMENDED_DIALOG_SHOWN", (counter + 1) % 15);
                                break;
                        }
                    }
                }, false);
    }

    /**
     * Both buttons finish the activity, so the context must be a BribedexBaseActivity or the cast
     * throws.
     */
    private void showCriticalDialog() {
        UiHelper.showAlertDialog(context, "Critical update available", "Update " + latestVersion + " is available to download" +
                        "\n\nPlease upgrade app to continue.\n", "UPDATE", "No", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The activity is finished after the store is opened and also on
                                // the other button, so each choice closes the current screen, and
                                // the dialog returns on the next check.
                                openPlayStore();
                                ((BribedexBaseActivity) context).finish();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                ((BribedexBaseActivity) context).finish();
                                break;
                        }
                    }
                }, false);
    }

    /**
     * Returns 0 if the package cannot be found, which makes any positive currentCodeVersion count
     * as newer than this build.
     */
    public static int getVersionCode(Context ctx) {
        int versionNumber = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionNumber = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //Do nothing
        }

        return versionNumber;
    }

    private void openPlayStore() {
        // Tries the store app's market URI first; if no activity handles it, it falls back to the
        // web store page for a fixed package id instead of the running package name.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ae) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bribedex.bribedex.app"));
            context.startActivity(intent);
        }
    }
}
