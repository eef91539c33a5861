package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * One minute of health data (MTK data type 0x61 with data[4] == 1): date and time from data[5]
 * (year from 2000, month and day from 0, hour, minute), 2-byte steps and calories, heart rate.
 */
public class HealthMinData {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int steps;
    private int calories;
    private int heartRate;

    public void parseData(int sdkType, byte[] data) {
        // data[4] only tells this record apart from the index table, so the fields start at
        // data[5].
        year = (data[5] & 0xFF) + 2000;
        month = (data[6] & 0xFF) + 1;
        day = (data[7] & 0xFF) + 1;
        hour = data[8] & 0xFF;
        minute = data[9] & 0xFF;
        steps = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 12));
        calories = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 14));
        // Needs at least 15 bytes.
        heartRate = data[14] & 0xFF;
    }
}
