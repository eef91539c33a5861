package com.melsavia.blemidautumn.output.sleep.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sleep history of a ZG band (reply 0x89, history kind 3), sent in several packets. addList
 * keeps each payload (data[3] bytes from data[4]); parse gives the collected night as JSON and
 * starts over. The night is its start and its end (year from 2000, month, day, hour, minute),
 * then the state of each 5-minute slot from the start: 3 deep, 4 light, 6 awake. Times are
 * reported in epoch seconds, the slots in minutes from the start and the totals in minutes.
 */
public class ZgSleepParse {
    private static ZgSleepParse instance;

    private final List<Integer> values = new ArrayList<>();

    public static synchronized ZgSleepParse getInstance() {
        if (instance == null) {
            instance = new ZgSleepParse();
        }
        return instance;
    }

    public synchronized void addList(byte[] data) {
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        for (int i = 4; i < end; i++) {
            values.add(data[i] & 0xFF);
        }
    }

    public synchronized String parse() {
        // The list is copied and cleared under the same lock, so packets that arrive for the next
        // night land in an empty list.
        List<Integer> night = new ArrayList<>(values);
        values.clear();
        // Bytes 0-4 are the start and 5-9 the end. With fewer than ten bytes collected, get throws
        // IndexOutOfBoundsException.
        long start = seconds(night, 0);
        long end = seconds(night, 5);
        int deep = 0;
        int light = 0;
        int awake = 0;
        List<Map<String, Integer>> slots = new ArrayList<>();
        // Each byte from index 10 is one 5-minute slot: index 12 gives st 10 and et 15.
        for (int i = 10; i < night.size(); i++) {
            Map<String, Integer> slot = new LinkedHashMap<>();
            slot.put("st", (i - 10) * 5);
            slot.put("et", (i - 9) * 5);
            slot.put("type", night.get(i));
            slots.add(slot);
            // Any other state value is still listed as a slot but adds to no total.
            switch (night.get(i)) {
                case 3: deep += 5; break;
                case 4: light += 5; break;
                case 6: awake += 5; break;
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("startTime", start);
        fields.put("endTime", end);
        fields.put("deepSleep", deep);
        fields.put("lightSleep", light);
        fields.put("wakeSleep", awake);
        // Whole minutes between the header's start and end times, not the sum of the slots.
        fields.put("totalSleep", (end - start) / 60);
        fields.put("data", slots);
        return JsonTool.toJson(fields);
    }

    /** The local time of the five values from at, in epoch seconds. */
    private static long seconds(List<Integer> night, int at) {
        Calendar time = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so the result is always a whole
        // minute.
        time.clear();
        // Calendar months count from 0, hence the - 1. The year byte counts from 2000.
        time.set(night.get(at) + 2000, night.get(at + 1) - 1, night.get(at + 2), night.get(at + 3), night.get(at + 4));
        return time.getTimeInMillis() / 1000;
    }
}
