package com.melsavia.blemidautumn.heart.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Heart-rate history of the ZG bands (reply 0x89, history kind 2), a day of 10-minute slots
 * sent over several packets. Each payload, data[3] bytes from data[4], holds the date (year from
 * 2000, month, day), the number of its first slot, then one heart rate per slot; the slots
 * before it are reported as 0, so an index counts slots from midnight.
 */
public class ZGHeartHandler {

    public static String parseBaseHeart(byte[] data) {
        List<Integer> rates = new ArrayList<>();
        // The payload ends at the declared length or at the array end, whichever comes first.
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        // Pads with zeros so that a list index is the slot number. A first slot of 3 gives three
        // zeros before the rates.
        for (int i = 0; i < (data[7] & 0xFF); i++) {
            rates.add(0);
        }
        for (int i = 8; i < end; i++) {
            rates.add(data[i] & 0xFF);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("year", (data[4] & 0xFF) + 2000);
        // Month and day are taken as sent, without a +1.
        fields.put("month", data[5] & 0xFF);
        fields.put("day", data[6] & 0xFF);
        fields.put("staticHeart", rates);
        return JsonTool.toJson(fields);
    }
}
