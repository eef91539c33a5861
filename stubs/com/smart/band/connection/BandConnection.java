package com.smart.band.connection;

/**
 * Stand-in for the vendor band library's link to a band. The app's band commands only carry it
 * along; nothing is sent through it.
 */
public class BandConnection {
}
