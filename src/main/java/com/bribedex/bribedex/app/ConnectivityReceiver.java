package com.bribedex.bribedex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bribedex.bribedex.app.fragments.BribedexNotificationsFragment;
import com.bribedex.bribedex.app.utils.AppLog;

/**
 * MainMenuActivity's receiver for what the GCM service reports: a status text (DISPLAY_MESSAGE) is
 * logged; a new notification (NOTIFICATION_RECIEVED) drops the cached notifications list so the
 * notifications screen loads it again.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    private final MainMenuActivity activity;

    ConnectivityReceiver(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action strings must match the broadcasts exactly, including the spelling "RECIEVED";
        // other actions are ignored.
        if ("com.bribedex.bribedex.app.DISPLAY_MESSAGE".equals(action)) {
            AppLog.log(intent.getStringExtra("message"));
        } else if ("com.bribedex.bribedex.app.NOTIFICATION_RECIEVED".equals(action)) {
            BribedexNotificationsFragment.clearCache();
        }
    }
}
