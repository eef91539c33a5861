package com.melsavia.blemidautumn.alarm_clock;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Alarm-clock and schedule replies of the Melsavia bands, as JSON. Payloads start at data[4];
 * data[3] is their length.
 */
public class MelsaviaAlarmClockScheduleHandler {

    /**
     * An alarm (data type 0x15): id, on/off flag, weekday bits, hour, minute. A 4-byte payload has
     * no id; the id is then 0.
     */
    public static String parseAlarmClock(byte[] data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        int pos = 4;
        // A payload length of 4 means no id. Any other length reads the id first and moves pos
        // past it, so the remaining fields start one byte later.
        if (data[3] == 4) {
            fields.put("id", 0);
        } else {
            fields.put("id", data[pos++] & 0xFF);
        }
        // data must hold pos + 4 bytes; a shorter array throws ArrayIndexOutOfBoundsException.
        fields.put("flag", data[pos] & 0xFF);
        fields.put("repeat", data[pos + 1] & 0xFF);
        fields.put("hour", data[pos + 2] & 0xFF);
        fields.put("min", data[pos + 3] & 0xFF);
        return JsonTool.toJson(fields);
    }

    /**
     * Answer to setting a schedule (data type 0x1D): the result in data[4].
     */
    public static String parseSetScheduleResponse(byte[] data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // The mask gives the result as 0 to 255 rather than a negative int.
        fields.put("result", data[4] & 0xFF);
        return JsonTool.toJson(fields);
    }

    /**
     * Schedule capacity (data type 0x1E): how many schedules the band takes, how many per day and
     * how many are still free.
     */
    public static String parseSchedule(byte[] data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("maxCount", data[4] & 0xFF);
        fields.put("dayMaxCount", data[5] & 0xFF);
        fields.put("remainCount", data[6] & 0xFF);
        return JsonTool.toJson(fields);
    }
}
