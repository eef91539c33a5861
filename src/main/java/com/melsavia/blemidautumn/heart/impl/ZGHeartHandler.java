package com.melsavia.blemidautumn.heart.impl;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Heart-rate history of the ZG bands (reply 0x89, history kind 2): the payload, data[3] bytes
 * from data[4], holds one heart rate per byte.
 */
public class ZGHeartHandler {

    public static String parseBaseHeart(byte[] data) {
        List<Integer> rates = new ArrayList<>();
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        for (int i = 4; i < end; i++) {
            rates.add(data[i] & 0xFF);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("heart", rates);
        return JsonTool.toJson(fields);
    }
}
