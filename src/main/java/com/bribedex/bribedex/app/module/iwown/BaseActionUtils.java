/*
 * Builds one IntentFilter that covers every band BLE event broadcast, so a single receiver can
 * subscribe to all of them at once.
 */
package com.bribedex.bribedex.app.module.iwown;

import android.content.IntentFilter;

/**
 * The local broadcasts FitpoloBandPresenter re-sends for each BLE SDK callback.
 */
public class BaseActionUtils {

    /**
     * Returns a new filter on each call, holding twelve actions. IntentFilter matches actions by
     * exact string, so each action must stay spelled exactly as the sender writes it, odd
     * spellings included.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsavia.app.ON_DATA_ARRIVED");
        filter.addAction("com.melsavia.app.ON_SCAN_RESULT");
        filter.addAction("com.melsavia.app.ON_BLUETOOTH_INIT");
        filter.addAction("com.melsavia.app.ON_CONNECT_STATUE");
        filter.addAction("com.melsavia.app.ON_DISCOVER_SERVICE");
        filter.addAction("com.melsavia.app.ON_DISCOVER_CHARACTER");
        filter.addAction("com.melsavia.app.ON_COMMON_SEND");
        filter.addAction("com.melsavia.app.ON_COMMON_RECEIVER");
        filter.addAction("com.melsavia.app.ON_CHARACTERISTIC_CHANGE");
        filter.addAction("com.melsavia.app.ON_BLUETOOTH_ERROR");
        filter.addAction("com.melsavia.app.BLE_PRE_CONEECT");
        filter.addAction("com.melsavia.app.BLE_NO_CALLBACK");
        return filter;
    }
}
