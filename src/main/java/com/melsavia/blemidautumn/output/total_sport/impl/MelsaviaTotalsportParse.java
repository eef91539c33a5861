package com.melsavia.blemidautumn.output.total_sport.impl;

import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The day's total sport (data type 0x29): the date at data[4..6] (year from 2000, month and day
 * from 0), then 4-byte steps, distance (m) and calories.
 */
public class MelsaviaTotalsportParse {

    public static String parse(byte[] data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("year", (data[4] & 0xFF) + 2000);
        fields.put("month", (data[5] & 0xFF) + 1);
        fields.put("day", (data[6] & 0xFF) + 1);
        fields.put("steps", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 11)));
        fields.put("distance", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 15)));
        fields.put("calories", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 19)));
        return JsonTool.toJson(fields);
    }
}
