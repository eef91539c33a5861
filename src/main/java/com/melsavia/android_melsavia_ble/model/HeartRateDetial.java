package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import java.util.Arrays;

/**
 * A heart-rate detail record (reply 0x51): 2-byte index and the date at data[4..8], then one
 * heart rate per byte from data[9] to the end. parse reads the rates; the caller sets the index
 * and date.
 */
public class HeartRateDetial extends Result {
    private int index;
    private int year;
    private int month;
    private int day;
    private int[] rates;

    public static HeartRateDetial parse(byte[] data, Context context) {
        HeartRateDetial detail = new HeartRateDetial();
        // Needs at least 9 bytes. With exactly 9 the array is empty, and with fewer new int[]
        // throws NegativeArraySizeException.
        detail.rates = new int[data.length - 9];
        for (int i = 9; i < data.length; i++) {
            // & 0xFF reads the byte unsigned, so 0xB4 becomes 180 rather than -76.
            detail.rates[i - 9] = data[i] & 0xFF;
        }
        return detail;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return "HeartRateDetial{index=" + index + ", date=" + year + "-" + month + "-" + day
                + ", rates=" + Arrays.toString(rates) + "}";
    }
}
