package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Battery level in percent (data type 0x01) in data[4]. Types 1 and 2 share the layout: 0x21 0xFF,
 * data type, payload length, payload from data[4].
 */
public class Power {
    private int power;

    public void parseData(int sdkType, byte[] data) {
        // Kept as sent. Nothing limits the value to 100.
        power = data[4] & 0xFF;
    }
}
