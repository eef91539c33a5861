package com.alvanex.lib.format;

/**
 * Turns one log record into the line that is written.
 */
public interface LogFormatter {

    /**
     * level uses android.util.Log's numbers; the result is the finished line for one record.
     */
    CharSequence format(int level, String tag, String message);
}
