package com.bribedex.bribedex.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * The reply to ShareDependentWithSchoolActivity's share: success clears the form.
 */
class ShareSubmitHandler extends Handler {

    private final ShareDependentWithSchoolActivity activity;

    ShareSubmitHandler(ShareDependentWithSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressBar.clearAnimation();
        activity.progressBar.setVisibility(View.INVISIBLE);
        switch (msg.getData().getInt("RESULT")) {
            case 1:
                Toast.makeText(activity, "Dependent shared with the school.", Toast.LENGTH_SHORT).show();
                activity.clearForm();
                break;
            case -1:
                Toast.makeText(activity, "Unable to share dependent. Please try again later.",
                        Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Toast.makeText(activity, "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
