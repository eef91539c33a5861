package com.melsavia.blemidautumn.output.sleep.impl;

import com.melsavia.blemidautumn.output.detail_sport.Melsavia28Base;
import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A sleep record (data type 0x28 with sport type 0): the base fields, start hour and minute, end
 * hour and minute, the sleep state (1 fell asleep, 2 woke up, 3 deep, 4 light, 5 awake), 2-byte
 * minutes since falling asleep, then the night's sleep and wake hour and minute. Times are
 * reported in minutes of the day, under "data".
 */
public class MelsaviaSleepParse {

    public static String parse(byte[] data) {
        // The base fields come first, and the fields below are added to the same map.
        Map<String, Object> fields = Melsavia28Base.readBase(data);
        fields.put("start", Melsavia28Base.minutes(data, 10));
        fields.put("end", Melsavia28Base.minutes(data, 12));
        fields.put("type", data[14] & 0xFF);
        // Two bytes, low byte first: {0x5A, 0x01} gives 346 minutes since falling asleep.
        fields.put("times", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 17)));
        fields.put("sleep_enter", Melsavia28Base.minutes(data, 17));
        fields.put("sleep_exit", Melsavia28Base.minutes(data, 19));
        // Wrapped as {"data": {...}}, with the base fields and the sleep fields side by side.
        return JsonTool.toJson(Collections.singletonMap("data", fields));
    }
}
