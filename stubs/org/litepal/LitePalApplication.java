package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Replacement for LitePal's LitePalApplication (LitePal is not served): an Application that
 * hands its context to LitePal when it is created.
 */
public class LitePalApplication extends Application {

    static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
