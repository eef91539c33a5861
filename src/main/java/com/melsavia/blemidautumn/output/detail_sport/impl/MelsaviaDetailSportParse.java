package com.melsavia.blemidautumn.output.detail_sport.impl;

import com.melsavia.blemidautumn.output.detail_sport.Melsavia28Base;
import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A sport record (data type 0x28 with a sport type in data[9]): the base fields, start hour and
 * minute, end hour and minute, then 2-byte steps, distance (m) and calories. The sport type is
 * reported as "activity" and the times in minutes of the day, under "data".
 */
public class MelsaviaDetailSportParse {

    public static String parse(byte[] data) {
        Map<String, Object> fields = Melsavia28Base.readBase(data);
        // The sport type appears twice, once as sport_type from the base and once as activity.
        fields.put("activity", data[9] & 0xFF);
        fields.put("startMin", Melsavia28Base.minutes(data, 10));
        fields.put("endMin", Melsavia28Base.minutes(data, 12));
        fields.put("steps", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 16)));
        fields.put("distance", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 16, 18)));
        fields.put("calories", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 18, 20)));
        // Wrapped under "data", unlike the bare JSON that parseBase returns.
        return JsonTool.toJson(Collections.singletonMap("data", fields));
    }
}
