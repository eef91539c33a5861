/*
 * Static helpers share two fields set by init(): showLog gates the e, d and i calls, and tag
 * labels every line; until init() runs, logging is on under the tag "KLog".
 */
package com.melsavia.blemidautumn.library;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logger of the BLE SDK, to android.util.Log under the tag given to init(). file() also appends
 * a timestamped line to Melsavia/ble.txt on external storage.
 */
public class KLog {
    private static boolean showLog = true;
    private static String tag = "KLog";

    public static void init(boolean isShowLog, String logTag) {
        showLog = isShowLog;
        tag = logTag;
    }

    public static void e(String msg) {
        if (showLog) {
            Log.e(tag, msg);
        }
    }

    public static void d(String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    /**
     * Only the i() call checks showLog, so the line reaches the file even when logging is off.
     * mkdirs() runs on each call, and an I/O failure becomes a warning instead of an exception.
     */
    public static void file(String msg) {
        i(msg);
        File dir = new File(Environment.getExternalStorageDirectory(), "Melsavia");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            // The true flag appends, keeping earlier lines; the finally below closes the writer
            // even when write fails.
            FileWriter writer = new FileWriter(new File(dir, "ble.txt"), true);
            try {
                writer.write(time + " " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w(tag, "cannot write the log file: " + e);
        }
    }
}
