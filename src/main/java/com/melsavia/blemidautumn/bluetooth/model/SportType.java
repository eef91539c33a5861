package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Sport types the band supports (data type 0x1A): data[4] holds their number, followed by one type
 * code per byte. Types 1 and 2 share the layout: 0x21 0xFF, data type, payload length, payload from
 * data[4].
 */
public class SportType {
    private int[] types;

    public void parseData(int sdkType, byte[] data) {
        // The count comes from the band. A packet shorter than 5 + count bytes throws.
        int count = data[4] & 0xFF;
        types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = data[5 + i] & 0xFF;
        }
    }
}
