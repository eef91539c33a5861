/*
 * Keeps one shared scanner over the phone's Bluetooth adapter. getInstance builds it once, and
 * setCallbackHandler chooses where results go. startLeScan and stopLeScan switch scanning on and
 * off with the same callback.
 */
package com.melsavia.android_melsavia_ble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.melsavia.android_melsavia_ble.model.WristBand;

/**
 * Scans for bands with the phone's Bluetooth adapter and reports each result to the callback
 * handler as a SCAN_FLAG message.
 */
public class WristBandDevice {
    private static WristBandDevice instance;

    private final BluetoothAdapter adapter;
    private CallbackHandler callbackHandler;

    /**
     * Copies the handler into a local once, so a concurrent setCallbackHandler(null) between the
     * check and the send cannot cause a null dereference; results that arrive with no handler set
     * are dropped.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            CallbackHandler handler = callbackHandler;
            if (handler != null) {
                WristBand band = new WristBand(device.getName(), device.getAddress(), rssi);
                handler.obtainMessage(CallbackHandler.SCAN_FLAG, new Object[]{band}).sendToTarget();
            }
        }
    };

    private WristBandDevice(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
    }

    public static synchronized WristBandDevice getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity.
            instance = new WristBandDevice(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The handler that receives scan results from now on.
     */
    public void setCallbackHandler(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void startLeScan() {
        adapter.startLeScan(leScanCallback);
    }

    /**
     * Stopping works only with the same callback object that was passed to startLeScan, which is
     * why the callback is kept in a field.
     */
    public void stopLeScan() {
        adapter.stopLeScan(leScanCallback);
    }
}
