package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Code of a key pressed on the band (data type 0x40) in data[4]. Types 1 and 2 share the layout:
 * 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class KeyModel {
    private int key;

    public void parseData(int sdkType, byte[] data) {
        // One unsigned byte from 0 to 255, kept as sent.
        key = data[4] & 0xFF;
    }
}
