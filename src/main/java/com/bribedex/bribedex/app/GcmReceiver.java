package com.bribedex.bribedex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MainMenuActivity's receiver for a panic alert (sharing this device's location is turned on, so
 * the circle can find the user) and for the request to start the location service.
 */
class GcmReceiver extends BroadcastReceiver {

    private final MainMenuActivity activity;

    GcmReceiver(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared exactly; any other action is ignored.
        if ("com.bribedex.bribedex.app.PANIC_ALERT".equals(action)) {
            activity.enableLocationSharing();
        } else if ("com.bribedex.bribedex.app.BIND_GPS_SERVICE".equals(action)) {
            activity.startLocationService();
        }
    }
}
