package com.mediatek.wearable;

import android.content.Context;

/**
 * Stand-in for MediaTek's wearable SDK manager (a device SDK, not served): it checks that the
 * configuration xml it is given can be opened and talks to no device.
 */
public class WearableManager {

    private static final WearableManager INSTANCE = new WearableManager();

    public static WearableManager getInstance() {
        return INSTANCE;
    }

    public void init(Boolean enabled, Context context, Object listener, int configXmlId) {
        context.getResources().getXml(configXmlId).close();
    }
}
