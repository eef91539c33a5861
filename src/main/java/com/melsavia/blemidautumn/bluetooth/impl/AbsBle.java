/*
 * Provides the base Bluetooth LE layer for a wristband service: it checks BLE support when built,
 * runs time-limited scans, and passes found devices to the owning BleService. A scan started
 * through startScan resets the counters and start time, posts mStopScanRunnable on the main-thread
 * handler after SCAN_PERIOD, and registers the legacy adapter callback. Both scan callbacks count
 * results and stop the scan once more than 15 seconds have passed since it started. Connection
 * state, the gatt map keyed by address and the discovered characteristics are shared fields read
 * by isConnected, getCharacteristic and sendCmd, while most other IBle operations here return
 * false or do nothing.
 */
package com.melsavia.blemidautumn.bluetooth.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melsavia.blemidautumn.Constants;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.BleFactory;
import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.utils.BluetoothUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AbsBle implements IBle {
    protected static final long SCAN_PERIOD = 10000;
    protected static final long CONNECT_DELAY_MILLIS = 5000;
    protected static final int GATT_CLOSE_DELAY_MILLIS = 1000;

    private BleService mService;
    protected BluetoothAdapter mBtAdapter;
    protected boolean mIsScanning;

    /**
     * Set by scan(); results arriving more than 15000 ms after this time trigger stopScan instead
     * of being reported.
     */
    protected long mLastScanTime;

    protected boolean mIsConnecting;
    protected boolean mIsConnected;
    public WristBand mWristBand;
    protected List<BluetoothGattCharacteristic> characteristics;
    protected final static Object mLock = new Object();
    /**
     * Created only on Lollipop or later, so it stays null on older devices.
     */
    protected MyScanCallback callback;
    BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Keyed by device address; isConnected and sendCmd look up the gatt with
     * mWristBand.getAddress().
     */
    protected Map<String, BluetoothGatt> mBluetoothGatts;
    /**
     * Bound to the main looper, so the timed stop of a scan runs on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts results since the last scan() call; scan() and stopScan log it.
     */
    protected long scanCount = 0;
    /**
     * Limits how often late results call stopScan: values 0 through 10 pass the check, so one scan
     * stops at most 11 times this way.
     */
    protected int mStopCount = 0;

    public AbsBle(BleService service) {
        this.mService = service;
        // Without the BLE feature the service is notified and mBtAdapter stays null.
        if (!mService.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mService.bleNotSupported();
        } else {
            final BluetoothManager manager = (BluetoothManager) mService.getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = manager.getAdapter();
            if (mBtAdapter == null) {
                mService.bleNoBtAdapter();
            }
            // ScanCallback only exists from API 21, so the callback is built only when that level
            // is available.
            if (BluetoothUtils.hasLollipop()) {
                callback = new MyScanCallback();
            }

        }
    }

    public WristBand getWristBand() {
        return mWristBand;
    }

    public void setWristBand(WristBand wristBand) {
        this.mWristBand = wristBand;
    }

    @Override
    public void startScan(boolean isVsp) {
        scan(isVsp);
    }

    @Override
    public void stopScan() {
        KLog.file("lastScanCount = " + scanCount);
        mIsScanning = false;
        if (BluetoothUtils.isEnabledBluetooth(mService)) {
            // On Lollipop, both the scanner callback and the legacy callback are stopped, since
            // either style may have been registered.
            if (BluetoothUtils.hasLollipop()) {
                mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
                mBluetoothLeScanner.stopScan(callback);
                mBtAdapter.stopLeScan(mLeScanCallback);

            } else {
                mBtAdapter.stopLeScan(mLeScanCallback);
            }
            // Cancels the pending timed stop so it does not fire later for a scan that has already
            // ended; this happens only while Bluetooth is enabled.
            mHandler.removeCallbacks(mStopScanRunnable);
        }
    }

    protected BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanCount++;
            // With a scan started at t=0, a result at t=16000 gives 16000 > 15000, so it is
            // dropped and the scan is stopped; earlier results are reported.
            if (System.currentTimeMillis() - mLastScanTime > 15 * 1000) {
                if (mStopCount <= 10) {
                    mStopCount++;
                    stopScan();
                }
            } else {
                mService.bleDeviceFound(device, rssi, scanRecord, 0);
            }
        }
    };

    @Override
    public boolean adapterEnabled() {
        return false;
    }

    @Override
    public boolean connect(String mac) {
        return false;
    }

    @Override
    public boolean connect() {
        return false;
    }

    @Override
    public void setNeedReconnect(boolean need) {

    }

    @Override
    public void unbindDevice() {


    }

    @Override
    public void disconnect(String s, boolean isNeedBack) {

    }

    @Override
    public boolean discoverServices(String s) {//If this returns true, service discovery has been started.
        return false;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        try {
            // True only when a wristband is set, its address has a gatt, the characteristic list
            // is non-empty and mIsConnected is set. Any exception while checking, such as a null
            // map, leaves the result false.
            isConnected = !(mWristBand == null || mBluetoothGatts.get(mWristBand.getAddress()) == null
                    || characteristics == null || characteristics.size() == 0)
                    && mIsConnected;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isConnected;
    }

    Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };


    private void scan(boolean filter) {
        KLog.i("scan");
        KLog.file(" lastScanCount = " + scanCount);
        // These resets run before the Bluetooth check, so they happen even when no scan starts.
        scanCount = 0;
        mStopCount = 0;
        mLastScanTime = System.currentTimeMillis();
        if (BluetoothUtils.isEnabledBluetooth(mService)) {
            // Stops a running scan first so the callback is not left registered from the previous
            // scan.
            if (mIsScanning)
                stopScan();
            // Replaces any pending timer so each scan gets the full SCAN_PERIOD of 10000 ms.
            mHandler.removeCallbacks(mStopScanRunnable);
            mHandler.postDelayed(mStopScanRunnable, SCAN_PERIOD);
            mIsScanning = true;
            KLog.d("mLeScanCallback == null :" + (mLeScanCallback == null));
            // Filtered scans use the legacy API with service UUIDs. The SDK type only changes the
            // order of the same three UUIDs: one order for type 3, the other for any other type.
            if (filter) {
                if (BleFactory.readSdkType(mService) == 3) {
                    UUID[] uuids = new UUID[]{
                            Constants.CustomUUID.BAND_SERVICE_MAIN,
                            Constants.ZGUUID.BAND_SERVICE_MAIN_ZG,
                            Constants.R1UUID.BAND_SERVICE_MAIN_R1
                    };
                    mBtAdapter.startLeScan(uuids, mLeScanCallback);
                } else {
                    UUID[] uuids = new UUID[]{
                            Constants.ZGUUID.BAND_SERVICE_MAIN_ZG,
                            Constants.CustomUUID.BAND_SERVICE_MAIN,
                            Constants.R1UUID.BAND_SERVICE_MAIN_R1
                    };
                    mBtAdapter.startLeScan(uuids, mLeScanCallback);
                }
            } else {
                // Without a filter every advertising device is reported through mLeScanCallback.
                mBtAdapter.startLeScan(mLeScanCallback);
            }

        }

    }

    @Override
    public boolean isConnecting() {
        return mIsConnecting;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class MyScanCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            scanCount++;
            if (System.currentTimeMillis() - mLastScanTime > 15 * 1000) {
                if (mStopCount <= 10) {
                    mStopCount++;
                    stopScan();
                }
            } else {
                mService.bleDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes(), 0);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }

    /**
     * Calls BluetoothGatt's hidden refresh method through reflection to clear the cached services
     * and returns its result. Any failure, including a missing method, is logged and gives false.
     */
    protected boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = BluetoothGatt.class.getMethod("refresh");
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                KLog.file("Refreshing result: " + bool);
                return bool;
            }
        } catch (Exception localException) {
            KLog.file("An exception occured while refreshing device " + localException.toString());
        }
        return false;
    }

    /**
     * Linear search that returns the first characteristic with a matching UUID. It returns null
     * when there is no match or when characteristics is null, because the exception is caught.
     */
    public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        try {
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getUuid().equals(uuid)) {
                    return characteristic;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null here, so sendCmd writes nothing unless this method is overridden.
     */
    public BluetoothGattCharacteristic getWriteCharacter() {
        return null;
    }

    public BluetoothGattCharacteristic getNotifyCharacter() {
        return null;
    }

    /**
     * Writes only when connected and when both the gatt and the write characteristic exist.
     * Otherwise the data is silently dropped, and the result of writeCharacteristic is ignored.
     */
    public void sendCmd(byte[] data) {
        if (isConnected()) {
            BluetoothGatt localBluetoothGatt = mBluetoothGatts.get(mWristBand.getAddress());
            BluetoothGattCharacteristic characteristic = getWriteCharacter();
            if (localBluetoothGatt != null && characteristic != null) {
                characteristic.setValue(data);
                localBluetoothGatt.writeCharacteristic(characteristic);
            }
        }
    }
}
