/*
 * Holds the band's heart-rate sensor parameters as five integers, each set through its own setter
 * by the code that decodes the reply. The setters store each value as given, with no range checks.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * Heart-rate sensor parameters (reply 0x50).
 */
public class HeartRateParams extends Result {
    private int heartrateExist;
    private int strong;
    private int time;
    private int statue;
    private int version;

    public void setHeartrateExist(int heartrateExist) {
        this.heartrateExist = heartrateExist;
    }

    public void setStrong(int strong) {
        this.strong = strong;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
