package com.melsavia.android_melsavia_ble.common;

/**
 * Switches of the wristband library.
 */
public class Constants {

    /**
     * DEBUG is a compile-time constant, so while it is false the code it guards is left out.
     */
    public static class Debug {
        /** When true, parse errors are written to the log files on external storage. */
        public static final boolean DEBUG = false;
    }
}
