package com.bribedex.bribedex.app.tabs;

import android.app.NotificationManager;
import android.content.Context;

import com.bribedex.bribedex.app.BribedexApplication;

/**
 * What the push channel has delivered to this device.
 */
public class PushChannelManager {

    /** Removes the push notifications still shown in the status bar. */
    public static void clearCache() {
        // When no application instance is available, nothing is cancelled.
        Context context = BribedexApplication.getInstance();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
