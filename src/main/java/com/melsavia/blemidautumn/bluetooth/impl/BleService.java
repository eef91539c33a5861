package com.melsavia.blemidautumn.bluetooth.impl;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.melsavia.blemidautumn.bluetooth.BleFactory;
import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.library.KLog;

/**
 * Bound service that owns the BLE layer (made by BleFactory) and reports its events as local
 * broadcasts, which BaseBleReceiver turns into IDataReceiveHandler callbacks.
 */
public class BleService extends Service {
    static final String ACTION_START_CONNECT = "com.melsavia.sdk.ble.start_connect";
    private static final String ACTION_NO_CALLBACK = "com.melsavia.sdk.ble.BLE_NO_CALLBACK";
    static final String ACTION_GATT_CONNECTED = "com.melsavia.sdk.ble.gatt_connected";
    static final String ACTION_GATT_DISCONNECTED = "com.melsavia.sdk.ble.gatt_disconnected";
    static final String ACTION_CHARACTERISTIC_NOTIFICATION = "com.melsavia.sdk.ble.characteristic_notification";
    private static final String ACTION_DEVICE_FOUND = "com.melsavia.sdk.ble.device_found";
    static final String ACTION_CHARACTERISTIC_CHANGED = "com.melsavia.sdk.ble.characteristic_changed";
    private static final String ACTION_SERVICE_DISCOVERED = "com.melsavia.sdk.ble.service_discovered";
    private static final String ACTION_CHARACTERISTIC_WRITE = "com.melsavia.sdk.ble.characteristic_write";
    private static final String ACTION_CONNECT_ERROR_257 = "com.melsavia.sdk.ble.BLE_CONNECT_ERROR_257";

    /** The BLE layer of the service that is running, for code that has no binding to it. */
    private static IBle runningBle;

    private final IBinder binder = new LocalBinder();
    private IBle mBle;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BleImpl casts the context back to BleService, so the layer must be built from the
        // service itself.
        mBle = BleFactory.createInstance(this);
        runningBle = mBle;
    }

    @Override
    public void onDestroy() {
        // Cleared only if no newer service has put its own layer here in the meantime.
        if (runningBle == mBle) {
            runningBle = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IBle getBle() {
        return mBle;
    }

    /**
     * The BLE layer of the running service, or null when none runs.
     */
    public static IBle getRunningBle() {
        return runningBle;
    }

    public void setSDKType(Context context, int sdkType) {
        // Takes effect on the next BleFactory.createCommunicationInstance call; builders made
        // earlier keep their type.
        BleFactory.saveSdkType(context, sdkType);
    }

    /**
     * Every action this service broadcasts.
     */
    public static IntentFilter getIntentFilter() {
        // An action missing here is never seen by a receiver registered with this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_CONNECT);
        filter.addAction(ACTION_NO_CALLBACK);
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_CHARACTERISTIC_NOTIFICATION);
        filter.addAction(ACTION_DEVICE_FOUND);
        filter.addAction(ACTION_CHARACTERISTIC_CHANGED);
        filter.addAction(ACTION_SERVICE_DISCOVERED);
        filter.addAction(ACTION_CHARACTERISTIC_WRITE);
        filter.addAction(ACTION_CONNECT_ERROR_257);
        return filter;
    }

    /**
     * Broadcasts a scan result with the device, its signal strength and the raw advertisement.
     */
    public void bleDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord, int source) {
        Intent intent = new Intent(ACTION_DEVICE_FOUND);
        // BluetoothDevice is Parcelable, so it can travel as an extra.
        intent.putExtra("DEVICE", device);
        intent.putExtra("RSSI", rssi);
        intent.putExtra("SCAN_RECORD", scanRecord);
        // Local broadcasts stay inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcasts an event of the BLE layer's connection: one of the actions above, with its extras.
     */
    void bleEvent(Intent event) {
        // This is also called from GATT callback threads; LocalBroadcastManager delivers to
        // receivers on the main thread.
        LocalBroadcastManager.getInstance(this).sendBroadcast(event);
    }

    public void bleNoBtAdapter() {
        KLog.e("no Bluetooth adapter");
    }

    public void bleNotSupported() {
        KLog.e("Bluetooth LE is not supported");
    }
}
