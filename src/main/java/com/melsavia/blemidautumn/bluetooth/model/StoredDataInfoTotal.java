package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * How many records the band holds (data type 0x08): three 2-byte counts, detail sport/sleep
 * records (0x28), heart-rate detail records (0x51) and hourly heart-rate records (0x53).
 * Types 1 and 2 share the layout: 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class StoredDataInfoTotal {
    private int sportCount;
    private int heartCount;
    private int heartHourCount;

    public void parseData(int sdkType, byte[] data) {
        // Three 2-byte counts, so the packet needs at least 10 bytes.
        sportCount = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
        heartCount = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 8));
        heartHourCount = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 10));
    }
}
