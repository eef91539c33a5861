package com.alvanex.lib;

import android.util.Log;

import com.alvanex.lib.printer.Logger;

/**
 * Static front of the logging library: init names the configuration and the loggers, and each
 * call at or above the configured level goes to all of them.
 */
public class Logs {

    /**
     * Until init runs, this default config and an empty logger array apply, so every call is
     * dropped without output.
     */
    private static LogConfig config = new LogConfig.Builder().build();
    private static Logger[] loggers = new Logger[0];

    /**
     * Each call replaces both the configuration and all loggers; with no loggers given, nothing is
     * written.
     */
    public static void init(LogConfig logConfig, Logger... logLoggers) {
        config = logConfig;
        loggers = logLoggers;
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int level, String message) {
        // Records below the configured level reach no logger; with WARN (5) set, d (3) and i (4)
        // are dropped.
        if (level < config.logLevel) {
            return;
        }
        for (Logger logger : loggers) {
            logger.log(level, config.tag, message);
        }
    }
}
