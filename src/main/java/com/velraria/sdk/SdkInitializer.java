/*
 * Initializes logging first, then the device manager, both with the same Context.
 */
package com.velraria.sdk;

import android.content.Context;

import com.velraria.sdk.manager.DeviceManager;
import com.bribedex.band.util.LogUtil2;

/**
 * @desc : 设备服务初始化
 */

public class SdkInitializer {

    public static void init(Context context) {
        LogUtil2.init(context);
        DeviceManager.getInstance().init(context);
    }
}
