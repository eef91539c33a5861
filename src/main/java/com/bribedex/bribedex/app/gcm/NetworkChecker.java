package com.bribedex.bribedex.app.gcm;

import android.content.Context;

import com.bribedex.common.DeviceUtils;

/**
 * Tells whether the device has a Wi-Fi or mobile connection.
 */
public class NetworkChecker {

    /**
     * Each isConnected call checks again; no result is cached.
     */
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return DeviceUtils.getInstance().isInternetOn2(context);
    }
}
