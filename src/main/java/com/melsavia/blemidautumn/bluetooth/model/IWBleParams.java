package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.Arrays;

/**
 * BLE connection parameters (data type 0x13), 2 bytes each: minimum and maximum connection
 * interval, slave latency and supervision timeout. Types 1 and 2 share the layout: 0x21 0xFF, data
 * type, payload length, payload from data[4].
 */
public class IWBleParams {
    private int minInterval;
    private int maxInterval;
    private int latency;
    private int timeout;

    public void parseData(int sdkType, byte[] data) {
        // The values are kept raw, with no unit conversion. Four 2-byte fields need at least 12
        // bytes.
        minInterval = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
        maxInterval = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 8));
        latency = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 10));
        timeout = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 12));
    }
}
