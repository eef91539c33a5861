package com.melsavia.android_melsavia_ble.utils;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class Util {

    /**
     * Decodes ASCII text, dropping the zero bytes that pad short names.
     */
    public static String ascii2String(byte[] bytes) {
        // Zero bytes are removed before trim, so a name padded with zeros comes back without them.
        return new String(bytes, Charset.forName("US-ASCII")).replace("\0", "").trim();
    }

    /**
     * Hex dump of a packet, one space between bytes: "21 FF 01 01 64".
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static InputStream StringTOInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Appends the stream to fileName in the directory path under external storage, creating the
     * directory when needed, and returns the file.
     */
    public static File write2SDFromInput(String path, String fileName, InputStream input) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // The result of mkdirs is not checked; a directory that still does not exist shows up as
        // an IOException from FileOutputStream.
        dir.mkdirs();
        File file = new File(dir, fileName);
        // true opens the file in append mode, so each call adds to it rather than replacing it.
        OutputStream output = new FileOutputStream(file, true);
        try {
            byte[] buffer = new byte[4 * 1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        } finally {
            // Closed in finally so a failed read or write still releases the file; the input
            // stream is left to the caller.
            output.close();
        }
        return file;
    }
}
