package com.melsavia.blemidautumn.bluetooth.model;

/**
 * The band's clock (data type 0x11): year from 2000, month and day from 0, hour, minute, second.
 * Types 1 and 2 share the layout: 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class DeviceTime {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public void parseData(int sdkType, byte[] data) {
        year = (data[4] & 0xFF) + 2000;
        // The band counts month and day from 0, so a month byte of 0 gives month 1.
        month = (data[5] & 0xFF) + 1;
        day = (data[6] & 0xFF) + 1;
        hour = data[7] & 0xFF;
        minute = data[8] & 0xFF;
        // Needs at least 10 bytes.
        second = data[9] & 0xFF;
    }
}
