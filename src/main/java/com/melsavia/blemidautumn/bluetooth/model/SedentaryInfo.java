package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sedentary reminders (data type 0x17): entries of 6 bytes from data[4] (weekday bits, start hour,
 * end hour, sitting time in steps of 5 minutes, 2-byte step threshold), as many as the packet
 * holds. Types 1 and 2 share the layout: 0x21 0xFF, data type, payload length, payload from
 * data[4].
 */
public class SedentaryInfo {
    private List<Sedentary> list = new ArrayList<>();

    public void parseData(int sdkType, byte[] data) {
        // Cleared so that reparsing replaces the list.
        list.clear();
        // Entries are read while 6 whole bytes remain, and a shorter tail is ignored.
        for (int i = 4; i + 6 <= data.length; i += 6) {
            Sedentary sedentary = new Sedentary();
            sedentary.repeat = data[i] & 0xFF;
            sedentary.start_hour = data[i + 1] & 0xFF;
            sedentary.end_hour = data[i + 2] & 0xFF;
            // Stored in minutes: a byte of 6 gives 30.
            sedentary.duration = (data[i + 3] & 0xFF) * 5;
            sedentary.work_counts = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i + 4, i + 6));
            list.add(sedentary);
        }
    }

    static class Sedentary {
        int repeat;
        int start_hour;
        int end_hour;
        int duration;
        int work_counts;
    }
}
