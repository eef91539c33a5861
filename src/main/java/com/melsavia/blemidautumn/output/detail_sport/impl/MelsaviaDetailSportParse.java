package com.melsavia.blemidautumn.output.detail_sport.impl;

import com.melsavia.blemidautumn.output.detail_sport.Melsavia28Base;
import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.Arrays;
import java.util.Map;

/**
 * A sport record (data type 0x28 with a sport type in data[9]): the base fields, start hour and
 * minute, end hour and minute, then 2-byte steps, distance (m) and calories.
 */
public class MelsaviaDetailSportParse {

    public static String parse(byte[] data) {
        Map<String, Object> fields = Melsavia28Base.readBase(data);
        fields.put("start_hour", data[10] & 0xFF);
        fields.put("start_min", data[11] & 0xFF);
        fields.put("end_hour", data[12] & 0xFF);
        fields.put("end_min", data[13] & 0xFF);
        fields.put("steps", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 16)));
        fields.put("distance", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 16, 18)));
        fields.put("calories", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 18, 20)));
        return JsonTool.toJson(fields);
    }
}
