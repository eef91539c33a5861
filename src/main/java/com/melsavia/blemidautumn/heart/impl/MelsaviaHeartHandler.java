package com.melsavia.blemidautumn.heart.impl;

import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Heart-rate records of the Melsavia bands. Both start with the 2-byte record index at data[4]
 * and the date (year from 2000, month and day from 0).
 */
public class MelsaviaHeartHandler {

    /**
     * Heart-rate detail (data type 0x51): one heart rate per byte from data[9] to the end.
     */
    public static String parseDetail(byte[] data) {
        Map<String, Object> fields = readHeader(data);
        // Every byte from data[9] to the end is taken, so the count follows the packet length.
        fields.put("rates", values(data, 9, data.length));
        return JsonTool.toJson(fields);
    }

    /**
     * One hour of heart rates (data type 0x53): the hour in data[9], then up to 60 values, one a
     * minute.
     */
    public static String parseHour(byte[] data) {
        Map<String, Object> fields = readHeader(data);
        fields.put("hour", data[9] & 0xFF);
        // Stops before data[70], so at most 60 rates are read even if the packet is longer.
        fields.put("rates", values(data, 10, Math.min(data.length, 70)));
        return JsonTool.toJson(fields);
    }

    private static Map<String, Object> readHeader(byte[] data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // Both record types share this header, so a packet shorter than 9 bytes throws here.
        fields.put("index", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6)));
        fields.put("year", (data[6] & 0xFF) + 2000);
        fields.put("month", (data[7] & 0xFF) + 1);
        fields.put("day", (data[8] & 0xFF) + 1);
        return fields;
    }

    private static List<Integer> values(byte[] data, int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // Masked, so rates run from 0 to 255.
            values.add(data[i] & 0xFF);
        }
        return values;
    }
}
