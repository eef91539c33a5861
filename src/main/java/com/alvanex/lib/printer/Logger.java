package com.alvanex.lib.printer;

/**
 * Writes one log record somewhere: the console, a file, ...
 */
public interface Logger {

    /**
     * level is one of android.util.Log's numbers; tag and message come as passed to Logs.
     */
    void log(int level, String tag, String message);
}
