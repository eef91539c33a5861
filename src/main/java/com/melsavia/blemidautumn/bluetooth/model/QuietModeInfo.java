package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Do-not-disturb period (data type 0x06): on/off, start hour and minute, end hour and minute.
 * Types 1 and 2 share the layout: 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class QuietModeInfo {
    private int opened;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;

    public void parseData(int sdkType, byte[] data) {
        // Start and end are kept as sent. An end earlier than the start is not rejected.
        opened = data[4] & 0xFF;
        startHour = data[5] & 0xFF;
        startMin = data[6] & 0xFF;
        endHour = data[7] & 0xFF;
        endMin = data[8] & 0xFF;
    }
}
