package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.utils.ByteUtil;

import java.util.Arrays;

/**
 * A sport record (reply 0x28 with a sport type in data[9]) for the user uid: 2-byte index, the
 * date (year from 2000, month and day from 0), the sport type, start hour and minute, end hour and
 * minute, then 2-byte steps, distance (m) and calories.
 */
public class TB_v3_sport_data extends Result {
    private long uid;
    private int index;
    private int year;
    private int month;
    private int day;
    private int sport_type;
    private int start_hour;
    private int start_min;
    private int end_hour;
    private int end_min;
    private int steps;
    private int distance;
    private int calories;

    public static TB_v3_sport_data parse(byte[] data, Context context, long uid) {
        TB_v3_sport_data sport = new TB_v3_sport_data();
        // uid is not in the packet; the caller supplies it.
        sport.uid = uid;
        sport.index = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
        // One byte each from data[6..8]. For example, 18, 2, 9 give 2018-03-10.
        sport.year = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
        sport.month = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)) + 1;
        sport.day = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;
        sport.sport_type = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 9, 10));
        sport.start_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
        sport.start_min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
        sport.end_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
        sport.end_min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
        // These three take 2 bytes each here, while the day total in CurrData_0x29 uses 4 each.
        // The last range ends at data[19], so a full reply is 20 bytes.
        sport.steps = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 16));
        sport.distance = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 16, 18));
        sport.calories = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 18, 20));
        return sport;
    }
}
