package com.melsavia.blemidautumn.bluetooth.model;

import com.melsavia.blemidautumn.utils.JsonTool;

/**
 * Header of a ZG (SDK type 3) reply: command, parameter byte, packet flag, payload length and,
 * when the payload has one, the result code in data[4] (0 = success). Subclasses add the fields
 * of their reply body; toString gives all fields as JSON.
 */
public class Result {
    private int cmd;
    private int param;
    private int flag;
    private int length;
    private int result_code;

    /**
     * Reads the header; only ZG replies (sdkType 3) have this layout.
     */
    public void initDataInfo(int sdkType, byte[] data) {
        cmd = data[0] & 0xFF;
        param = data[1] & 0xFF;
        flag = data[2] & 0xFF;
        length = data[3] & 0xFF;
        // A reply with only the header leaves result_code unchanged, which is 0 for a new object.
        if (data.length > 4) {
            result_code = data[4] & 0xFF;
        }
    }

    public int getResult_code() {
        return result_code;
    }

    @Override
    public String toString() {
        // Serializes every field, including the fields of the subclass.
        return JsonTool.toJson(this);
    }
}
