package com.velraria.sdk.manager;

import android.content.Context;

/**
 * Device service singleton; init keeps the application context that the device connection uses.
 */
public class DeviceManager {

    private static DeviceManager instance;

    private Context context;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so calling init from an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
    }
}
