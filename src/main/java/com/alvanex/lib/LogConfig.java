/*
 * Builds the tag and minimum level that Logs reads: the Builder holds the defaults, each setter
 * returns the same builder so calls chain, and build copies both values into final fields.
 */
package com.alvanex.lib;

/**
 * The tag and the lowest level (android.util.Log's numbers) that the loggers write.
 */
public class LogConfig {

    final String tag;
    final int logLevel;

    LogConfig(Builder builder) {
        tag = builder.tag;
        logLevel = builder.logLevel;
    }

    public static class Builder {
        String tag = "LOG";
        /**
         * VERBOSE is the lowest of Log's levels, so by default Logs passes every call on.
         */
        int logLevel = android.util.Log.VERBOSE;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
