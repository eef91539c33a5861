package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Time and weather held by a ZG band (reply 0x82). After the result code: year from 2000, month,
 * day, hour, minute, second, weather type, then the current and the highest temperature as
 * signed bytes.
 */
public class ZG_TimeAndWeather extends Result {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int weatherType;
    private int currentTemp;
    private int hightTemp;

    public void parseData(int sdkType, byte[] data) {
        year = (data[5] & 0xFF) + 2000;
        // Month and day are taken as sent, without the +1 the MTK records add.
        month = data[6] & 0xFF;
        day = data[7] & 0xFF;
        hour = data[8] & 0xFF;
        minute = data[9] & 0xFF;
        second = data[10] & 0xFF;
        weatherType = data[11] & 0xFF;
        // No mask, so the byte keeps its sign: 0xFB gives -5.
        currentTemp = data[12];
        hightTemp = data[13];
    }
}
