package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result: a result that carries a Status.
 */
public interface Result {

    Status getStatus();
}
