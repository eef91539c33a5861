package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

/**
 * Sport types the band supports (reply 0x1A): data[4] holds their number, followed by one type
 * code per byte.
 */
public class SportType extends Result {
    private int[] types;

    public static SportType parse(byte[] data, Context context) {
        SportType sportType = new SportType();
        // data must hold 5 + count bytes. For example, count 3 reads data[5..7], and a larger
        // count than the packet holds throws.
        int count = data[4] & 0xFF;
        sportType.types = new int[count];
        for (int i = 0; i < count; i++) {
            sportType.types[i] = data[5 + i] & 0xFF;
        }
        return sportType;
    }
}
