/*
 * Turns the RESULT code in a message's data Bundle into a short toast on FriendProfileActivity: 1
 * means success, 401 a time-out, and anything else a general failure.
 */
package com.bribedex.bribedex.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Reports the result of FriendProfileActivity's emergency, location-sharing and relationship
 * changes; the screen already shows the new state.
 */
class FriendProfileHandler extends Handler {

    private final FriendProfileActivity activity;

    FriendProfileHandler(FriendProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A Bundle without RESULT gives 0 from getInt, which falls through to the default failure
        // message.
        switch (msg.getData().getInt("RESULT")) {
            case 1:
                Toast.makeText(activity, "Updated successfully.", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Toast.makeText(activity, "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "Unable to update. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
