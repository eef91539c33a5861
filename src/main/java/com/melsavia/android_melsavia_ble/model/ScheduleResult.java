package com.melsavia.android_melsavia_ble.model;

/**
 * Schedule replies: the result of setting a schedule (0x1D), or the band's schedule capacity
 * (0x1E: how many schedules it takes, how many per day, and how many are still free).
 */
public class ScheduleResult extends Result {
    private int result;
    private int maxCount;
    private int dayMaxCount;
    private int remainCount;

    /**
     * For 0x1D only result is set. For 0x1E the constructor fills the three counts and result
     * stays 0.
     */
    public ScheduleResult() {
    }

    public ScheduleResult(int maxCount, int dayMaxCount, int remainCount) {
        this.maxCount = maxCount;
        this.dayMaxCount = dayMaxCount;
        this.remainCount = remainCount;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
