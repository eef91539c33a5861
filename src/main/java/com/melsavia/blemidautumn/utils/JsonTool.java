package com.melsavia.blemidautumn.utils;

import com.google.gson.Gson;

/**
 * Turns parsed band data into the JSON text handed to IDataReceiveHandler.onDataArrived.
 */
public class JsonTool {
    /**
     * One shared Gson. LinkedHashMap fields come out in insertion order.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
