/*
 * Holds one hourly heart-rate record: its index, date, week and hours values, timestamp and
 * per-minute values, each written through its own setter.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * One hour of heart rates, one value a minute (reply 0x53), for the user uid.
 */
public class TB_v3_heartRate_data_hours extends Result {
    private long uid;
    private int index;
    private int year;
    private int month;
    private int day;
    private int week;
    private int hours;
    private long time_stamp;
    /**
     * Boxed Integer entries, so a slot may hold null, unlike an int array; setDetail_data stores
     * the array it is given rather than a copy.
     */
    private Integer[] detail_data;
    private int _uploaded;

    public long getUid() {
        return uid;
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

    public void setWeek(int week) {
        this.week = week;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setDetail_data(Integer[] detail_data) {
        this.detail_data = detail_data;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
