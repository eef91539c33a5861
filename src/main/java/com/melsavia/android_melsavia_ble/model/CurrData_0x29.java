package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.utils.ByteUtil;

import java.util.Arrays;

/**
 * The day's total sport (reply 0x29): data[4..6] the date (year from 2000, month and day from 0),
 * then 4-byte steps, distance (m) and calories.
 */
public class CurrData_0x29 extends Result {
    private int year;
    private int month;
    private int day;
    private int steps;
    private int distance;
    private int calories;

    public static CurrData_0x29 parse(byte[] data, Context context) {
        CurrData_0x29 curr = new CurrData_0x29();
        // One byte each for year, month and day. For example, 18, 2, 9 give 2018-03-10.
        curr.year = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5)) + 2000;
        curr.month = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6)) + 1;
        curr.day = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 1;
        curr.steps = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 11));
        curr.distance = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 15));
        // Reads up to data[18], so a full reply is 19 bytes or more. copyOfRange zero-pads a range
        // that runs past the end, and throws only if its start does.
        curr.calories = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 19));
        return curr;
    }
}
