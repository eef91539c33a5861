package com.melsavia.android_melsavia_ble.model;

/**
 * Battery level (reply 0x01).
 */
public class Power extends Result {
    private int power;

    /**
     * The level is stored as given, with no range check or scaling here.
     */
    public Power(int power) {
        this.power = power;
    }
}
