package com.melsavia.android_melsavia_ble.utils;

/**
 * Byte helpers for the band's packets. Multi-byte fields come low byte first.
 */
public class ByteUtil {

    /**
     * Reads the bytes as one unsigned little-endian number: {0xFF} gives 255, {0x10, 0x27} gives
     * 10000.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps a negative byte from sign-extending. Byte i fills bits 8i to
            // 8i+7, so at most 4 bytes fit: a shift of 32 wraps to 0 in Java.
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * Reads a version with its most significant part first, so that later versions compare
     * greater: {1, 2, 3, 4} gives 0x01020304.
     */
    public static int bytesToIntForVersion(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each step moves the earlier bytes up one place, so the first byte ends most
            // significant; an empty array gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Formats the bytes as colon-separated hex pairs, as a Bluetooth address is written:
     * "C8:0F:10:A1:B2:03".
     */
    public static String byteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // Without the mask a negative byte would format as FFFFFFxx; an empty array gives "".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
