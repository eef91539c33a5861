/*
 * Holds the do-not-disturb period as a start and an end time, each an hour and a minute, plus the
 * opened value; every setter stores its int as given, with no checks.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * Do-not-disturb period (reply 0x06).
 */
public class QuietModeInfo extends Result {
    private int opened;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;

    public void setOpened(int opened) {
        this.opened = opened;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }
}
