package com.melsavia.blemidautumn.bluetooth.model;

/**
 * The user's heart-rate warning (data type 0x24): on/off, upper and lower limit. Types 1 and 2
 * share the layout: 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class IWHeartWarning {
    private int opened;
    private int high;
    private int low;

    public void parseData(int sdkType, byte[] data) {
        // Raw bytes from 0 to 255. Nothing checks that low is below high.
        opened = data[4] & 0xFF;
        high = data[5] & 0xFF;
        low = data[6] & 0xFF;
    }
}
