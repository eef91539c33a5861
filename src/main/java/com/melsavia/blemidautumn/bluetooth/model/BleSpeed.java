package com.melsavia.blemidautumn.bluetooth.model;

/**
 * BLE speed of a ZG band (reply 0x83): the speed mode follows the result code.
 */
public class BleSpeed extends Result {
    private int speed;

    public void parseData(int sdkType, byte[] data) {
        // data[5] is the first byte after the result code in data[4].
        speed = data[5] & 0xFF;
    }
}
