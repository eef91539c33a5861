package com.melsavia.blemidautumn.output.sleep.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sleep history of a ZG band (reply 0x89, history kind 3), sent in several packets. addList
 * keeps each payload (data[3] bytes from data[4]); parse gives the collected sleep values as JSON
 * and starts over.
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
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("sleep", new ArrayList<>(values));
        values.clear();
        return JsonTool.toJson(fields);
    }
}
