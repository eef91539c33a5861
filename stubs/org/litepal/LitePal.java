package org.litepal;

import android.content.Context;

/**
 * Replacement for LitePal's entry point (LitePal is not served): keeps the application context
 * that LitePal's database helpers would use.
 */
public class LitePal {

    public static void initialize(Context context) {
        LitePalApplication.sContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
