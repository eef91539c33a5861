package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A piece of an ECG recording (MTK data type 0x64 with data[4] == 1): date and time from data[5]
 * (year from 2000, month and day from 0, hour, minute), then 2-byte samples to the end.
 */
public class ECG_Data {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private List<Integer> samples = new ArrayList<>();

    public void parseData(int sdkType, byte[] data) {
        year = (data[5] & 0xFF) + 2000;
        month = (data[6] & 0xFF) + 1;
        day = (data[7] & 0xFF) + 1;
        hour = data[8] & 0xFF;
        minute = data[9] & 0xFF;
        // Cleared first, so reusing the object for the next piece does not mix in old samples.
        samples.clear();
        // Only whole pairs are read. A trailing odd byte is dropped, and 10 bytes or fewer give no
        // samples.
        for (int i = 10; i + 2 <= data.length; i += 2) {
            samples.add(ByteUtil.bytesToInt(Arrays.copyOfRange(data, i, i + 2)));
        }
    }
}
