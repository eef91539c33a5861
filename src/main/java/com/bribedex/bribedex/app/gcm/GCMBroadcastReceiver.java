/*
 * Sends GCM broadcasts to the intent service in this package, named by its fully qualified class
 * name.
 */
package com.bribedex.bribedex.app.gcm;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.bribedex.bribedex.app.gcm.GCMIntentService";
    }
}
