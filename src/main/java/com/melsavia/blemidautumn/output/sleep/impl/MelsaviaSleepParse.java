package com.melsavia.blemidautumn.output.sleep.impl;

import com.melsavia.blemidautumn.output.detail_sport.Melsavia28Base;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.Map;

/**
 * A sleep record (data type 0x28 with sport type 0): the base fields, start hour and minute, end
 * hour and minute, then the sleep state.
 */
public class MelsaviaSleepParse {

    public static String parse(byte[] data) {
        Map<String, Object> fields = Melsavia28Base.readBase(data);
        fields.put("start_hour", data[10] & 0xFF);
        fields.put("start_min", data[11] & 0xFF);
        fields.put("end_hour", data[12] & 0xFF);
        fields.put("end_min", data[13] & 0xFF);
        fields.put("sleep_type", data[14] & 0xFF);
        return JsonTool.toJson(fields);
    }
}
