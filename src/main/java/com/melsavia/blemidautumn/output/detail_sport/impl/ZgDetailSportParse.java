package com.melsavia.blemidautumn.output.detail_sport.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sport history of a ZG band (reply 0x89, history kind 4), sent in packets until one has the
 * last-packet bit (0x80) in its flag. addList keeps each payload (data[3] bytes from data[4]);
 * parse gives the collected day as JSON and starts over. The day is its date (year from 2000,
 * month, day), then one record of 11 bytes per sport: the sport type, then start and end in
 * minutes of the day, steps, calories and distance (m), 2 bytes each, low byte first.
 */
public class ZgDetailSportParse {
    /**
     * One shared collector, because a day arrives over several packets in separate calls.
     */
    private static ZgDetailSportParse instance;

    private final List<Integer> values = new ArrayList<>();

    public static synchronized ZgDetailSportParse getInstance() {
        if (instance == null) {
            instance = new ZgDetailSportParse();
        }
        return instance;
    }

    /**
     * Only the top bit is tested. The low bits are the packet number.
     */
    public boolean isOver(byte flag) {
        return (flag & 0x80) != 0;
    }

    /**
     * Synchronized with parse, so a payload is never added while a day is being copied and
     * cleared.
     */
    public synchronized void addList(byte[] data) {
        // Bytes after the declared length are ignored, and so is a length past the array end.
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        for (int i = 4; i < end; i++) {
            values.add(data[i] & 0xFF);
        }
    }

    public synchronized String parse() {
        // Copied and cleared before parsing, so the next day starts empty even if parsing below
        // throws.
        List<Integer> day = new ArrayList<>(values);
        values.clear();
        List<Map<String, Integer>> sports = new ArrayList<>();
        // Records start after the 3 date bytes. A tail under 11 bytes is dropped.
        for (int i = 3; i + 11 <= day.size(); i += 11) {
            Map<String, Integer> sport = new LinkedHashMap<>();
            sport.put("sportType", day.get(i));
            sport.put("startMin", word(day, i + 1));
            sport.put("endMin", word(day, i + 3));
            // A start of 480 and an end of 540 give 60.
            sport.put("totalMin", word(day, i + 3) - word(day, i + 1));
            sport.put("steps", word(day, i + 5));
            sport.put("calories", word(day, i + 7));
            sport.put("distance", word(day, i + 9));
            sports.add(sport);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        // With nothing collected, get(0) throws.
        fields.put("year", day.get(0) + 2000);
        fields.put("month", day.get(1));
        fields.put("day", day.get(2));
        fields.put("count", sports.size());
        fields.put("sports", sports);
        return JsonTool.toJson(fields);
    }

    private static int word(List<Integer> values, int at) {
        // Low byte first: 0x2C, 0x01 give 300.
        return values.get(at) | values.get(at + 1) << 8;
    }
}
