package com.melsavia.blemidautumn.utils;

import java.nio.charset.Charset;

public class Util {

    /**
     * Reads the device name from a raw advertisement: the complete (0x09) or, failing that, the
     * shortened (0x08) local name. Returns null when the record carries neither.
     */
    public static String isDevNameNULl(byte[] scanRecord) {
        String shortName = null;
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            // Stops at a zero length or a field running past the record, so trailing zero padding
            // ends the scan.
            if (length == 0 || pos + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            if (type == 0x09) {
                // The text is length - 1 bytes because the length counts the type byte.
                return new String(scanRecord, pos + 2, length - 1, Charset.forName("UTF-8"));
            }
            if (type == 0x08) {
                // The scan goes on, so a complete name later in the record still wins.
                shortName = new String(scanRecord, pos + 2, length - 1, Charset.forName("UTF-8"));
            }
            pos += length + 1;
        }
        return shortName;
    }
}
