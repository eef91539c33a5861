package com.smart.band.protocol;

/**
 * Stand-in for the vendor band library's reply parser. The app's band commands only create and
 * carry one.
 */
public class ResponseParser {
}
