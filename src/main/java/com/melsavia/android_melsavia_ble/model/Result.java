package com.melsavia.android_melsavia_ble.model;

/**
 * Base type of every parsed band reply handed to BluetoothDataParseBiz.getData.
 */
public class Result {
}
