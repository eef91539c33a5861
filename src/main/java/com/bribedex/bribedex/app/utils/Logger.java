package com.bribedex.bribedex.app.utils;

/**
 * Logging entry points used across the app. All methods are no-ops.
 */

public class Logger {

    /**
     * Every method here has an empty body, so these calls produce no output and no side effects.
     */
    public static void logMessage(String message) {
    }

    public static void logEmpty() {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }
}
