package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * A day's totals from a ZG band, its answer to a walk request (reply 0x89 with flag 0x81 and
 * length 0x10): the date (2-byte year, month, day), then steps, distance (m) and calories, 4
 * bytes each.
 */
public class bh_totalinfo {
    private int year;
    private int month;
    private int day;
    private int step;
    private int distance;
    private int calorie;

    /**
     * bytes starts at the payload, not at the reply header, and must hold at least 16 bytes.
     */
    public static bh_totalinfo GetInstanceFromBytes(byte[] bytes) {
        bh_totalinfo info = new bh_totalinfo();
        // A full year, not an offset from 2000.
        info.year = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 0, 2));
        info.month = bytes[2] & 0xFF;
        info.day = bytes[3] & 0xFF;
        info.step = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 4, 8));
        info.distance = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 8, 12));
        info.calorie = ByteUtil.bytesToInt(Arrays.copyOfRange(bytes, 12, 16));
        return info;
    }
}
