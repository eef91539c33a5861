package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * Totals of a ZG band's history (reply 0x89 with flag 0x81 and length 0x10): four 4-byte values,
 * steps, distance (m), calories and active minutes.
 */
public class bh_totalinfo {
    private int steps;
    private int distance;
    private int calories;
    private int activeMinutes;

    public static bh_totalinfo GetInstanceFromBytes(byte[] bytes) {
        bh_totalinfo info = new bh_totalinfo();
        info.steps = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 0, 4));
        info.distance = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 4, 8));
        info.calories = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 8, 12));
        info.activeMinutes = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 12, 16));
        return info;
    }
}
