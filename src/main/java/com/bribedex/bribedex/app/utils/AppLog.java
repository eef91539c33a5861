package com.bribedex.bribedex.app.utils;

import android.util.Log;

/**
 * Debug log of the old screens: messages and the methods they pass through, under one tag.
 */
public class AppLog {

    private static final String TAG = "Bribedex";

    public static void log(String message) {
        // String.valueOf logs a null message as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        log(message);
    }

    /** Logs the class and method that called it. */
    public static void trace() {
        // caller() must be called directly from here, not through log(). Otherwise its frame index
        // would not land on the app code.
        log(caller());
    }

    public static void logMethod() {
        log(caller());
    }

    /** The frame of the app code that called one of the methods above. */
    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] caller(), [1] the AppLog method, [2] the app code
        StackTraceElement frame = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return frame.getClassName() + "." + frame.getMethodName() + "()";
    }
}
