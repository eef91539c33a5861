package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.utils.ByteUtil;

import java.util.Arrays;

/**
 * A sleep record (reply 0x28 with sport type data[9] == 0): 2-byte index, the date (year from
 * 2000, month and day from 0), then start hour and minute, end hour and minute, and the sleep
 * state in data[14].
 */
public class TB_v3_sleep_data extends Result {
    private int index;
    private int year;
    private int month;
    private int day;
    private int start_hour;
    private int start_min;
    private int end_hour;
    private int end_min;
    private int sleep_type;

    public static TB_v3_sleep_data parse(byte[] data, Context context) {
        TB_v3_sleep_data sleep = new TB_v3_sleep_data();
        sleep.index = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
        // One byte each from data[6..8]. For example, 18, 2, 9 give 2018-03-10.
        sleep.year = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
        sleep.month = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)) + 1;
        sleep.day = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;
        // data[9] is skipped because it holds the sport type, which is 0 for a sleep record.
        sleep.start_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
        sleep.start_min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
        sleep.end_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
        sleep.end_min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
        // Reads up to data[14], so the reply needs 15 bytes or more.
        sleep.sleep_type = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15));
        return sleep;
    }
}
