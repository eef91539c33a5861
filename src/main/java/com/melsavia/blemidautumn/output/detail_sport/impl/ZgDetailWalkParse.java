package com.melsavia.blemidautumn.output.detail_sport.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walk history of a ZG band (reply 0x89, history kind 1), sent in many packets. addList keeps
 * each packet's payload (data[3] bytes from data[4]); parse gives the collected step values as
 * JSON and starts over.
 */
public class ZgDetailWalkParse {
    private static final List<Integer> values = new ArrayList<>();

    public static synchronized void addList(byte[] data) {
        // The length byte data[3] is clamped to the array, so a short packet adds only the bytes
        // it has: data[3] = 10 in a 9-byte packet adds 5 values.
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        for (int i = 4; i < end; i++) {
            values.add(data[i] & 0xFF);
        }
    }

    public static synchronized String parse() {
        Map<String, Object> fields = new LinkedHashMap<>();
        // The list is copied before clearing, so the JSON keeps this round's values and the next
        // packet starts a new history.
        fields.put("steps", new ArrayList<>(values));
        values.clear();
        return JsonTool.toJson(fields);
    }
}
