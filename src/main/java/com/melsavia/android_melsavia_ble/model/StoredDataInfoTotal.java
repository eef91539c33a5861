package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.utils.ByteUtil;

import java.util.Arrays;

/**
 * How many records the band holds (reply 0x08). After the 4-byte header come three 2-byte counts:
 * detail sport/sleep records (0x28), heart-rate detail records (0x51) and hourly heart-rate
 * records (0x53).
 */
public class StoredDataInfoTotal extends Result {
    private int sportCount;
    private int heartCount;
    private int heartHourCount;

    /**
     * Fills this object and returns it, so new StoredDataInfoTotal().parse08Data(data) chains.
     * Reads data[4..9], so the reply needs 10 bytes or more.
     */
    public StoredDataInfoTotal parse08Data(byte[] data) {
        sportCount = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
        heartCount = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 8));
        heartHourCount = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 10));
        return this;
    }
}
