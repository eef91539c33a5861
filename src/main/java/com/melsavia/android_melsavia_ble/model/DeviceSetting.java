package com.melsavia.android_melsavia_ble.model;

/**
 * The band's settings (reply 0x19). Their number depends on the firmware, so the values are kept
 * in packet order.
 */
public class DeviceSetting extends Result {
    private int[] settings;

    public DeviceSetting(int... settings) {
        // The array passed in is kept. With no arguments it is empty, not null.
        this.settings = settings;
    }
}
