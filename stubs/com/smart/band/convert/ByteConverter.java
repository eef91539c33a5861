package com.smart.band.convert;

import java.math.BigInteger;

/**
 * Stand-in for the vendor band library's byte helpers used by the app's band commands.
 */
public class ByteConverter {

    /**
     * Turns a string of binary digits into hex digits, one hex digit per four bits (rounded up),
     * e.g. "10111111" gives "bf" and "0011" gives "3".
     */
    public static String binaryToHex(String binary) {
        String hex = new BigInteger(binary, 2).toString(16);
        int width = (binary.length() + 3) / 4;
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * The low {@code length} bytes of value, most significant first, e.g. (0x1234, 2) gives
     * {0x12, 0x34}.
     */
    public static byte[] intToBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[length - 1 - i] = i < 4 ? (byte) (value >> (8 * i)) : 0;
        }
        return bytes;
    }
}
