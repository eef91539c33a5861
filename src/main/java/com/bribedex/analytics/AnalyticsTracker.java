/*
 * Keeps one shared analytics tracker in static state. init builds and configures it, and
 * trackScreen and trackEvent send hits only after init has succeeded. Calls made before init, or
 * after an init that could not find the analytics service class, quietly do nothing.
 */
package com.bribedex.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    private static boolean trackingEnabled = false;

    public static void init(Activity activity) {
        try {
            // Looking the service class up by name makes init stop at ClassNotFoundException when
            // the analytics library is absent, so tracking stays disabled.
            Class service = Class.forName("com.google.android.gms.analytics.AnalyticsService");
            if (service != null) {
                analytics = GoogleAnalytics.getInstance(activity);

                // Hits are queued on the device and sent every 1800 seconds, that is every 30
                // minutes.
                analytics.setLocalDispatchPeriod(1800);

                tracker = analytics.newTracker("UA-XXXXXXXX-X");

                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableAutoActivityTracking(true);
                trackingEnabled = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    public static void trackScreen(String name) {
        if (trackingEnabled) {
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Every event has the fixed category "Action"; only the action text varies.
     */
    public static void trackEvent(String action) {
        if (trackingEnabled)
            tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
    }

}
