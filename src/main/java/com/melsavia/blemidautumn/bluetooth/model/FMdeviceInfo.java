package com.melsavia.blemidautumn.bluetooth.model;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Device information (data type 0x00): model in ASCII at data[6..9], OAD mode (2 bytes, high byte
 * first), firmware version in four bytes and the BLE address in six. Types 1 and 2 share the
 * layout: 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class FMdeviceInfo {
    private String model;
    private int oadmode;
    private String swversion;
    private String bleAddr;

    public void parseData(int sdkType, byte[] data) {
        // Zero padding and surrounding spaces are removed from the 4-character model.
        model = new String(Arrays.copyOfRange(data, 6, 10), Charset.forName("US-ASCII")).replace("\0", "").trim();
        // High byte first: bytes 0x01, 0x02 give 258.
        oadmode = ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);
        swversion = (data[12] & 0xFF) + "." + (data[13] & 0xFF) + "." + (data[14] & 0xFF) + "." + (data[15] & 0xFF);
        StringBuilder addr = new StringBuilder();
        for (int i = 16; i < 22; i++) {
            if (i > 16) {
                addr.append(':');
            }
            // Six bytes in packet order, two upper-case hex digits each, joined by colons.
            addr.append(String.format("%02X", data[i] & 0xFF));
        }
        bleAddr = addr.toString();
    }
}
