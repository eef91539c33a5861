package com.bribedex.analytics;

import android.app.Activity;

/**
 * Screen and event tracking of the old screens, handed on to the app's AnalyticsTracker.
 */
public class Analytics {

    public static void initialize(Activity activity) {
        AnalyticsTracker.init(activity);
    }

    public static void trackScreen(String name) {
        AnalyticsTracker.trackScreen(name);
    }

    /**
     * Same as trackScreen; both names end in one tracker call.
     */
    public static void logScreen(String name) {
        trackScreen(name);
    }

    /**
     * Only the action is passed on.
     */
    public static void logEvent(String action) {
        AnalyticsTracker.trackEvent(action);
    }
}
