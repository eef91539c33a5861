/*
 * Receives connection, service discovery, characteristic change, disconnection and ready events
 * from a Bluetooth GATT link.
 */
package com.velraria.sdk.callback;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 文件: GattCallback.java
 * 描述：设备Gatt回调
 */

public interface GattCallback {

    void onConnected();

	void onServicesDiscovered();

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

	void onDisconnected();

	void onReady();
}
