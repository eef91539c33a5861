package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * One GNSS fix (MTK data type 0x62 with data[4] == 1): date and time from data[5] (year from
 * 2000, month and day from 0, hour, minute), then longitude and latitude as signed 4-byte values
 * in millionths of a degree.
 */
public class GnssMinData {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private double longitude;
    private double latitude;

    public void parseData(int sdkType, byte[] data) {
        // data[4] only tells this fix apart from the index table, so the fields start at data[5].
        year = (data[5] & 0xFF) + 2000;
        month = (data[6] & 0xFF) + 1;
        day = (data[7] & 0xFF) + 1;
        hour = data[8] & 0xFF;
        minute = data[9] & 0xFF;
        // A raw value of 121500000 becomes 121.5 degrees.
        longitude = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 14)) / 1000000.0;
        latitude = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 18)) / 1000000.0;
    }
}
