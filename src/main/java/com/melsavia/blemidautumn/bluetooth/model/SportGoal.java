package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * The daily step goal (data type 0x1C), 2 bytes. Types 1 and 2 share the layout: 0x21 0xFF, data
 * type, payload length, payload from data[4].
 */
public class SportGoal {
    private int goal;

    public void parseData(int sdkType, byte[] data) {
        // Two bytes from data[4], so the packet needs at least 6.
        goal = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
    }
}
