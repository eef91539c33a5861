package com.alvanex.lib.printer;

import android.util.Log;

/**
 * Writes each record to Android's logcat at its level.
 */
public class AndroidLogger implements Logger {

    @Override
    public void log(int level, String tag, String message) {
        // Log.println takes the priority as Log's level number, so levels pass through unchanged.
        Log.println(level, tag, message);
    }
}
