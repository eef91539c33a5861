package com.melsavia.blemidautumn.output.detail_sport.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sport history of a ZG band (reply 0x89, history kind 4), sent in packets until one has the
 * last-packet bit (0x80) in its flag. addList keeps each payload (data[3] bytes from data[4]);
 * parse gives the collected values as JSON and starts over.
 */
public class ZgDetailSportParse {
    private static ZgDetailSportParse instance;

    private final List<Integer> values = new ArrayList<>();

    public static synchronized ZgDetailSportParse getInstance() {
        if (instance == null) {
            instance = new ZgDetailSportParse();
        }
        return instance;
    }

    public boolean isOver(byte flag) {
        return (flag & 0x80) != 0;
    }

    public synchronized void addList(byte[] data) {
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        for (int i = 4; i < end; i++) {
            values.add(data[i] & 0xFF);
        }
    }

    public synchronized String parse() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("sport", new ArrayList<>(values));
        values.clear();
        return JsonTool.toJson(fields);
    }
}
