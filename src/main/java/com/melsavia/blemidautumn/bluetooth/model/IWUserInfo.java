package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * The user's data stored on the band (data type 0x21): height, weight, gender, age, then the 2-byte
 * step target. Types 1 and 2 share the layout: 0x21 0xFF, data type, payload length, payload from
 * data[4].
 */
public class IWUserInfo {
    private int height;
    private int weight;
    private int gender;
    private int age;
    private int target;

    public void parseData(int sdkType, byte[] data) {
        // Each of these four is one unsigned byte, from 0 to 255, with no unit conversion.
        height = data[4] & 0xFF;
        weight = data[5] & 0xFF;
        gender = data[6] & 0xFF;
        age = data[7] & 0xFF;
        // Needs at least 10 bytes.
        target = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 10));
    }
}
