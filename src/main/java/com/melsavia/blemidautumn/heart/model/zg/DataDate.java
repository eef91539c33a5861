package com.melsavia.blemidautumn.heart.model.zg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The days a ZG band holds data for (reply 0x88). The list comes in several packets; the packet
 * flag's low bits count them from 1 and 0x80 marks the last. Each payload holds dates of 3 bytes:
 * year from 2000, month, day.
 */
public class DataDate {
    private static DataDate instance;

    private final List<String> dates = new ArrayList<>();

    public static synchronized DataDate getInstance() {
        if (instance == null) {
            instance = new DataDate();
        }
        return instance;
    }

    /**
     * Adds the dates of one packet; the first packet (flag number 1) starts a new list.
     */
    public void setData(byte[] data, byte flag) {
        // Only the low 7 bits are compared, so packet 1 restarts the list even when it also
        // carries the last bit.
        if ((flag & 0x7F) == 1) {
            dates.clear();
        }
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        // Only whole 3-byte dates are read. A shorter tail is dropped.
        for (int i = 4; i + 3 <= end; i += 3) {
            dates.add(String.format(Locale.US, "%04d-%02d-%02d", (data[i] & 0xFF) + 2000, data[i + 1] & 0xFF, data[i + 2] & 0xFF));
        }
    }

    /**
     * The dates collected so far, as "yyyy-MM-dd".
     */
    public List<String> getDataDateObject() {
        // A copy, so callers cannot change the collected list.
        return new ArrayList<>(dates);
    }
}
