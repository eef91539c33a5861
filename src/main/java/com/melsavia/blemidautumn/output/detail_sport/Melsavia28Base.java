package com.melsavia.blemidautumn.output.detail_sport;

import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The part every detail record (data type 0x28) starts with: 2-byte record index at data[4],
 * the date (year from 2000, month and day from 0) and the sport type in data[9] (0 sleep, 0xFF a
 * record with nothing more).
 */
public class Melsavia28Base {

    /**
     * The base fields as JSON, for a record that has nothing more (sport type 0xFF).
     */
    public static String parseBase(byte[] data) {
        // Only for type 0xFF records. Fuller records go through readBase.
        return JsonTool.toJson(readBase(data));
    }

    /**
     * The base fields, for the parsers of the fuller records to add to.
     */
    public static Map<String, Object> readBase(byte[] data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // The packet needs at least 10 bytes for the base fields.
        fields.put("index", ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6)));
        fields.put("year", (data[6] & 0xFF) + 2000);
        fields.put("month", (data[7] & 0xFF) + 1);
        fields.put("day", (data[8] & 0xFF) + 1);
        // Unsigned, so 0xFF reads as 255.
        fields.put("sport_type", data[9] & 0xFF);
        return fields;
    }

    /** An hour and minute byte as minutes of the day. */
    public static int minutes(byte[] data, int at) {
        // Bytes 7 and 30 give 450.
        return (data[at] & 0xFF) * 60 + (data[at + 1] & 0xFF);
    }
}
