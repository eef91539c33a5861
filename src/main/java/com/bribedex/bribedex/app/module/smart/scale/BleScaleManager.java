/*
 * Runs one Bluetooth LE smart-scale session for the MAC address given at construction, and reports
 * progress and results to a ScaleDataListener. onStarted creates the BleHelper and scanner,
 * registers gattReceiver for GATT broadcasts and binds BluetoothLeService. When permission allows,
 * it also starts pollTask, which rescans every 10 seconds. Scan hits reach messageHandler, which
 * connects a matching device through the bound service. gattReceiver then sends a setup command
 * once services are discovered and passes raw hex packets back to messageHandler, which parses
 * them into a ScaleMeasurement. onStopped stops polling, unregisters the receiver and unbinds the
 * service, but only after a successful onStarted.
 */
package com.bribedex.bribedex.app.module.smart.scale;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.noerdenfit.sdk.scale.api.bean.BluetoothLeDevice;
import cn.noerdenfit.sdk.scale.api.bean.ScaleMeasurement;
import cn.noerdenfit.sdk.scale.api.config.ScaleType;
import cn.noerdenfit.sdk.scale.api.protocol.ScaleProtocol;
import cn.noerdenfit.sdk.scale.api.service.BleHelper;
import cn.noerdenfit.sdk.scale.api.service.BleScanner;
import cn.noerdenfit.sdk.scale.api.service.BluetoothLeService;
import cn.noerdenfit.sdk.scale.api.unit.WeightUnit;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.utils.UserSession;

public class BleScaleManager implements ScaleStateListener {

    String gender;
    Activity activity;
    ScaleDataListener callback;

    private BleHelper bleManager;
    private BluetoothLeService bleService;
    private BleScanner scanner;
    private Handler handler;
    /**
     * Address of the most recent device that messageHandler saw while the service was
     * disconnected. gattReceiver compares it with macAddress to choose which setup command to
     * send.
     */
    private String targetMac;

    /**
     * genderCode is 1 when the profile gender equals "male" ignoring case, and 0 otherwise. It is
     * sent with age and height in the user command and passed to both packet parsers.
     */
    int genderCode;
    int age;
    int height;

    private boolean connected = false;
    String macAddress;
    /**
     * Set only when BLE is supported, so onStopped unregisters and unbinds only what onStarted
     * actually registered and bound, and does so once.
     */
    boolean started = false;

    public BleScaleManager(Activity activity, ScaleDataListener callback, String macAddress) {
        this.activity = activity;
        this.callback = callback;
        // The profile gender must be non-null, because equalsIgnoreCase is called on it directly.
        gender = UserSession.getInstance().loadUserProfile().getMedicals().getGender();
        if (gender.equalsIgnoreCase("male")) {
            genderCode = 1;
        } else {
            genderCode = 0;
        }
        age = UserSession.getInstance().loadUserProfile().getMedicals().getAge();
        String heightString = UserSession.getInstance().loadUserProfile().getHeight();
        height = 0;
        // A null or empty height leaves 0. Otherwise the string must be a whole number, for
        // example "175" gives 175, or parseInt throws NumberFormatException.
        if (heightString != null && heightString.length() > 0) {
            height = Integer.parseInt(heightString);
        }
        this.macAddress = macAddress;
    }

    @Override
    public void onStarted() {
        bleManager = new BleHelper(activity);
        if (bleManager.isBleSupported()) {
            handler = new Handler();
            // The scanner is given messageHandler, whose MSG_DEVICE_FOUND case treats msg.obj as a
            // BluetoothLeDevice.
            scanner = bleManager.createScanner(messageHandler);
            activity.registerReceiver(gattReceiver, BleHelper.getGattIntentFilter());
            Intent gattServiceIntent = new Intent(activity, BluetoothLeService.class);
            activity.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Below API 23 scanning starts at once. On later versions it starts only if coarse
            // location is granted. Otherwise the receiver and binding are still set up and started
            // becomes true, but no scan is ever posted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                handler.post(pollTask);
            }
            started = true;
        } else {
            Toast.makeText(activity, R.string.txt_unsupport_ble, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each run scans and then reposts itself 10 s later. Each scan lasts 8 s, so scans do not
     * overlap. onStopped removes the pending run.
     */
    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            pollDevices();
            handler.postDelayed(pollTask, 10000);
        }
    };

    private void pollDevices() {
        boolean mBuleEnable = bleManager.isBluetoothEnabled();
        boolean mSupportBle = bleManager.isBleSupported();
        // prepareScan runs on every poll, even when Bluetooth is off and no scan follows.
        bleManager.prepareScan();
        if (mBuleEnable && mSupportBle) {
            scanner.scan(8 * 1000, true);
        }
    }

    @Override
    public void onStopped() {
        if (started) {

            started = false;
            // Polling is cancelled before teardown so that no further scan is started after the
            // receiver is gone.
            handler.removeCallbacks(pollTask);
            activity.unregisterReceiver(gattReceiver);
            activity.unbindService(serviceConnection);
            // Clearing the service makes messageHandler ignore scan results that arrive after
            // stopping.
            bleService = null;
        }

    }


    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast to LocalBinder requires the service to run in the same process as this
            // manager.
            bleService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            if (!bleService.initialize()) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                connected = true;
                callback.onScaleDisconnected();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                connected = false;
                callback.onMeasurementFailed();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Needs both a bound service and a device already recorded by messageHandler;
                // otherwise the event is ignored.
                if (bleService != null && targetMac != null) {
                    if (targetMac.equalsIgnoreCase(macAddress)) {
                        // When the discovered device is the configured scale, a unit command
                        // selecting kilograms is sent.
                        String order = ScaleProtocol.getInstance().buildUnitCommand(WeightUnit.UNIT_KG.getCode(), "01");
                        ScaleProtocol.getInstance().sendCommand(bleService, order);
                    } else {
                        // For any other device, a user command built from genderCode, height and
                        // age is sent instead.
                        String time = ScaleProtocol.buildUserCommand(1, genderCode, 0, height, age, ScaleType.DEFAULT);
                        ScaleProtocol.getInstance().sendCommand(bleService, time);
                    }
                }

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                String hexString = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // A 40-character payload is cut to its first 22 characters. Any payload of 10
                // characters or fewer, or one that is null, is then dropped.
                if (hexString != null && hexString.length() == 40) {
                    hexString = hexString.substring(0, 22);
                }
                if (!TextUtils.isEmpty(hexString) && hexString.length() > 10) {
                    // The packet is posted to messageHandler rather than parsed here, so all
                    // parsing happens in handleMessage.
                    Message msg = messageHandler.obtainMessage(MSG_SCALE_DATA_AVAILABLE);
                    msg.obj = hexString;
                    messageHandler.sendMessage(msg);
                }
            }
        }
    };

    private static final int MSG_DEVICE_FOUND = 101;
    private static final int MSG_SCALE_DATA_AVAILABLE = 102;


    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCALE_DATA_AVAILABLE:
                    ScaleMeasurement scaleUser = null;
                    String hexString = (String) msg.obj;
                    // The prefix picks the parser. Packets starting with anything other than "cf"
                    // or "0306" leave scaleUser null and produce no callback.
                    if (hexString.startsWith("cf")) {
                        scaleUser = ScaleProtocol.getInstance().parseCfPacket(hexString, height, genderCode, age, 0);
                    } else if (hexString.startsWith("0306")) {
                        scaleUser = ScaleProtocol.getInstance().parse0306Packet(hexString, (double) height,
                                genderCode, age, 0);
                    }

                    if (scaleUser != null) {
                        callback.onMeasured(scaleUser);
                    }
                    break;
                case MSG_DEVICE_FOUND:
                    BluetoothLeDevice bluetoothLeDevice = (BluetoothLeDevice) msg.obj;
                    // Connects only while the service is bound and idle, so repeated scan hits
                    // during a connection are ignored. targetMac is updated for any device found
                    // in that state, matching or not.
                    if (bluetoothLeDevice != null && bleService != null && bleService.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                        targetMac = bluetoothLeDevice.getAddress();
                        // The listener is told before connect is called, so onScaleConnected runs
                        // before any GATT broadcast arrives.
                        if (!TextUtils.isEmpty(targetMac) && targetMac.equalsIgnoreCase(macAddress)) {
                            callback.onScaleConnected();
                            bleService.connect(targetMac);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
