package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the outcome code of a connection or
 * availability check. The stand-in services always connect, so only SUCCESS is needed.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
