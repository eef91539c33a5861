package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which days of minute data the band holds (MTK data types 0x61, 0x62, 0x64 with data[4] == 0).
 * From data[5], entries of 7 bytes: the date (year from 2000, month and day from 0) and the
 * 2-byte first and last record index of that day.
 */
public class IndexTable {
    private List<Entry> table = new ArrayList<>();

    public void parseData(int sdkType, byte[] data) {
        // Cleared so that reparsing replaces the table.
        table.clear();
        // Only whole 7-byte entries are read, and a shorter tail is ignored. A 20-byte packet
        // gives two entries.
        for (int i = 5; i + 7 <= data.length; i += 7) {
            Entry entry = new Entry();
            entry.year = (data[i] & 0xFF) + 2000;
            entry.month = (data[i + 1] & 0xFF) + 1;
            entry.day = (data[i + 2] & 0xFF) + 1;
            entry.start_index = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i + 3, i + 5));
            entry.end_index = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i + 5, i + 7));
            table.add(entry);
        }
    }

    static class Entry {
        int year;
        int month;
        int day;
        int start_index;
        int end_index;
    }
}
