package com.melsavia.android_melsavia_ble.model;

/**
 * Code of a key pressed on the band (reply 0x40, custom key).
 */
public class KeyModel extends Result {
    private int key;

    /**
     * The key code is kept as given. No range is checked here.
     */
    public KeyModel(int key) {
        this.key = key;
    }
}
