package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * A day's health totals (MTK data type 0x60): the date (year from 2000, month and day from 0),
 * 4-byte steps and distance (m), 2-byte calories and the average heart rate.
 */
public class HealthDailyData {
    private int year;
    private int month;
    private int day;
    private int steps;
    private int distance;
    private int calories;
    private int averageHeartRate;

    public void parseData(int sdkType, byte[] data) {
        // Unlike the minute records, there is no sub-type byte, so the date starts at data[4].
        year = (data[4] & 0xFF) + 2000;
        month = (data[5] & 0xFF) + 1;
        day = (data[6] & 0xFF) + 1;
        steps = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 11));
        distance = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 15));
        // Calories take 2 bytes, so the heart rate is at data[17]. The packet needs 18 bytes.
        calories = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 17));
        averageHeartRate = data[17] & 0xFF;
    }
}
