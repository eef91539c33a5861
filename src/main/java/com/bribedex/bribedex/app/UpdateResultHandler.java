package com.bribedex.bribedex.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * The reply to UpdateDependentsActivity's update: on success the screen closes and hands the
 * edited dependent back to the list.
 */
class UpdateResultHandler extends Handler {

    private final UpdateDependentsActivity activity;

    UpdateResultHandler(UpdateDependentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressBar.clearAnimation();
        activity.progressBar.setVisibility(View.INVISIBLE);
        switch (msg.getData().getInt("RESULT")) {
            case 1:
                Toast.makeText(activity, "Dependent updated successfully.", Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
                break;
            case -1:
                Toast.makeText(activity, "Unable to update dependent. Please try again later.",
                        Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Toast.makeText(activity, "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
