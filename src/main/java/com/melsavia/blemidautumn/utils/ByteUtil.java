package com.melsavia.blemidautumn.utils;

/**
 * Byte helpers for the band's packets. Multi-byte fields come low byte first.
 */
public class ByteUtil {

    /**
     * Hex dump of a packet, one space between bytes: "21 FF 01 01 64".
     */
    public static String bytesToString1(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads the bytes as one unsigned little-endian number: {0xFF} gives 255, {0x10, 0x27} gives
     * 10000.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Meant for at most four bytes. A fourth byte of 0x80 or more gives a negative int,
            // and a fifth shifts by 32, which Java treats as a shift of 0.
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }
}
