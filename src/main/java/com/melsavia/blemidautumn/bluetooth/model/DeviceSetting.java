package com.melsavia.blemidautumn.bluetooth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware settings of a ZG band (reply 0x85), sent in three packets (flag 0x01, 0x02, 0x83).
 * The packets come one at a time, so one shared instance collects them; each keeps its payload
 * values in packet order. The first payload begins with the battery level in percent.
 */
public class DeviceSetting {
    /**
     * One shared instance, so the three packets, which arrive in separate calls, fill the same
     * object.
     */
    private static DeviceSetting instance;

    private List<Integer> data_01 = new ArrayList<>();
    private List<Integer> data_82 = new ArrayList<>();
    private List<Integer> data_83 = new ArrayList<>();
    private int batteryVolume;

    /**
     * Synchronized, so two callers never create two instances.
     */
    public static synchronized DeviceSetting getInstance() {
        if (instance == null) {
            instance = new DeviceSetting();
        }
        return instance;
    }

    public void init_01_data(byte[] data) {
        // Each call replaces the list for its packet, so a repeated packet overwrites the earlier
        // one rather than appending to it.
        data_01 = payload(data);
        // With a payload length of 0 the list is empty and get(0) throws.
        batteryVolume = data_01.get(0);
    }

    public void init_82_data(byte[] data) {
        data_82 = payload(data);
    }

    public void init_83_data(byte[] data) {
        data_83 = payload(data);
    }

    /** The payload: data[3] bytes from data[4]. */
    private static List<Integer> payload(byte[] data) {
        List<Integer> values = new ArrayList<>();
        int length = data[3] & 0xFF;
        // A declared length of 3 reads data[4..6]. A length past the array end throws.
        for (int i = 4; i < 4 + length; i++) {
            values.add(data[i] & 0xFF);
        }
        return values;
    }
}
