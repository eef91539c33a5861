package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Hardware information of a ZG band (reply 0x86). After the result code: firmware version in
 * three bytes and hardware version in two, each shown as dotted numbers.
 */
public class ZGHardwareInfo extends Result {
    private String firmwareVersion;
    private String hardwareVersion;

    public void parseData(int sdkType, byte[] data) {
        // Bytes 1, 2, 3 give "1.2.3". Needs at least 10 bytes.
        firmwareVersion = (data[5] & 0xFF) + "." + (data[6] & 0xFF) + "." + (data[7] & 0xFF);
        hardwareVersion = (data[8] & 0xFF) + "." + (data[9] & 0xFF);
    }
}
