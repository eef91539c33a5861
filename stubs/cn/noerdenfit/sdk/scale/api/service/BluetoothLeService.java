package cn.noerdenfit.sdk.scale.api.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import standin.devices.BodyScale;

/**
 * Stand-in for the scale SDK's Bluetooth service. The GATT link is replaced by the stand-in
 * scales in range (standin.devices.BodyScale). It sends the broadcasts the SDK's users listen to:
 * "com.example.bluetooth.le.ACTION_GATT_CONNECTED", "..._GATT_SERVICES_DISCOVERED",
 * "..._GATT_DISCONNECTED" and "..._DATA_AVAILABLE" with the packet in hex under
 * "com.example.bluetooth.le.EXTRA_DATA".
 */
public class BluetoothLeService extends Service {

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BodyScale scale;
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    private final BodyScale.Link link = new BodyScale.Link() {
        @Override
        public void onNotify(String hex) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, hex);
            sendBroadcast(intent);
        }

        @Override
        public void onLinkLost() {
            scale = null;
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
            sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * False when the phone has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /**
     * Connects to the scale at this address; false when not initialized, Bluetooth is off or no
     * such scale is in range. On success the connection and its services are announced.
     */
    public boolean connect(String address) {
        if (adapter == null || !adapter.isEnabled() || address == null) {
            return false;
        }
        BodyScale found = BodyScale.find(address);
        if (found == null) {
            return false;
        }
        if (scale != null) {
            scale.detach(link);
        }
        scale = found;
        connectionState = BluetoothProfile.STATE_CONNECTED;
        scale.attach(link);
        sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
        sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
        return true;
    }

    /**
     * BluetoothProfile.STATE_DISCONNECTED (0) or STATE_CONNECTED.
     */
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Writes a hex command to the connected scale; nothing happens when none is connected.
     */
    public void writeCommand(String hex) {
        if (scale != null) {
            scale.write(hex);
        }
    }

    private void close() {
        if (scale != null) {
            scale.detach(link);
            scale = null;
        }
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }
}
