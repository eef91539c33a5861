/*
 * Holds one alarm clock decoded from the band: its id, flag, repeat value and time as hour and
 * minute, each written through its own setter.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * One alarm clock (reply 0x15).
 */
public class Alerm extends Result {
    private int id;
    private int flag;
    private int repeat;
    private int hour;
    private int min;

    public void setId(int id) {
        this.id = id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
