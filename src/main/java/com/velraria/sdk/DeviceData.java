package com.velraria.sdk;

/**
 * The data a device hands to a DataCallback; the callback receives it as a whole and reads
 * nothing from it here.
 */
public class DeviceData {
}
