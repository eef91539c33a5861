package com.melsavia.android_melsavia_ble.utils;

import android.util.Log;

import java.io.IOException;

/**
 * Logging for the wristband library, to android.util.Log; file() also appends to a file on
 * external storage.
 */
public class LogUtil {

    private static final String TAG = "MelsaviaBle";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Logs the message and appends it as one line to fileName in dir under external storage.
     */
    public static void file(String msg, String fileName, String dir) {
        Log.i(TAG, msg);
        try {
            // The newline keeps each message on its own line, because the file is appended to, not
            // rewritten.
            Util.write2SDFromInput(dir, fileName, Util.StringTOInputStream(msg + "\n"));
        } catch (IOException e) {
            // An IOException from the write is only logged, not thrown to the caller.
            Log.w(TAG, "cannot write " + dir + fileName + ": " + e);
        }
    }
}
