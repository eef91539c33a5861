package cn.noerdenfit.sdk.scale.api.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * Stand-in for the scale SDK's Bluetooth helper: checks the phone's Bluetooth, makes scanners and
 * gives the filter for BluetoothLeService's broadcasts.
 */
public class BleHelper {

    private final Activity activity;

    public BleHelper(Activity activity) {
        this.activity = activity;
    }

    public static IntentFilter getGattIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return filter;
    }

    public static IntentFilter makeGattUpdateIntentFilter() {
        return getGattIntentFilter();
    }

    /**
     * True when the phone has Bluetooth Low Energy.
     */
    public boolean isBleSupported() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isSupportBle() {
        return isBleSupported();
    }

    public boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Found scales go to the handler as messages with what 101.
     */
    public BleScanner createScanner(Handler handler) {
        return new BleScanner(handler);
    }

    /**
     * A stand-in scan reports at once and is then over, so there is never a scan to end here.
     */
    public void prepareScan() {
    }

    public void stopScan() {
    }
}
