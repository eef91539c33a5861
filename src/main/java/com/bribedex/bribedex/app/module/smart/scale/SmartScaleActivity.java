/*
 * Shows live readings from a Bluetooth LE body scale. It checks for BLE support, binds to
 * BluetoothLeService and registers a receiver for GATT broadcasts. Once location permission is
 * settled, it polls for nearby devices every ten seconds. A device arriving as message 101 on
 * messageHandler is connected through the bound service, and discovering services triggers one
 * setup command. Each data broadcast is trimmed, passed on as message 102 and parsed into a
 * ScaleResult that fills the info text. The resumed flag gates scanning, and deviceName and
 * deviceAddress remember the last chosen device for the status label and for reconnecting.
 */
package com.bribedex.bribedex.app.module.smart.scale;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.noerdenfit.sdk.scale.api.bean.BluetoothLeDevice;
import cn.noerdenfit.sdk.scale.api.bean.ScaleResult;
import cn.noerdenfit.sdk.scale.api.protocol.ScaleProtocol;
import cn.noerdenfit.sdk.scale.api.service.BleHelper;
import cn.noerdenfit.sdk.scale.api.service.BleScanner;
import cn.noerdenfit.sdk.scale.api.service.BluetoothLeService;
import cn.noerdenfit.sdk.scale.api.unit.WeightUnit;
import cn.noerdenfit.sdk.scale.api.user.UserType;

import com.bribedex.bribedex.app.R;

public class SmartScaleActivity extends Activity {
    TextView infoText;
    TextView bleName;
    Button clearButton;
    ImageView bleIcon;
    /**
     * Created only when BLE is supported; onDestroy treats a non-null value as proof that the
     * receiver and service binding exist.
     */
    private Handler handler;
    private BleHelper scaleService;
    private BleScanner scaleManager;
    private BluetoothLeService bluetoothService;
    private static final String TAG = SmartScaleActivity.class.getSimpleName();
    /**
     * Set from a scanned device in message 101 and kept after a disconnect, so onServiceConnected
     * can reconnect and updateStatus can label the connection; both are null until a device is
     * seen.
     */
    private String deviceAddress, deviceName;
    private boolean connected = false;
    /**
     * True only between onResume and onPause; startScanIfActive starts a scan only while it is
     * true.
     */
    private boolean resumed = false;
    /**
     * Holds the last dialog shown by showDialog, so a granted permission result can dismiss the
     * rationale dialog.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_scale);
        scaleService = new BleHelper(this);
        if (scaleService.isSupportBle()) {
            handler = new Handler();
            // messageHandler is a field initialised before onCreate runs, so the scanner receives
            // a non-null handler.
            scaleManager = scaleService.createScanner(messageHandler);
            bindViews();
            // The receiver and the service binding are set up only when BLE is supported.
            // onDestroy undoes both only when the handler exists, so these calls must stay inside this branch
            // together with the handler.
            registerReceiver(gattReceiver, BleHelper.makeGattUpdateIntentFilter());
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
            // On API 23 and above, coarse location must be granted before polling starts. If it is
            // denied, onRequestPermissionsResult never posts pollRunnable, so no scan is ever
            // started.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, this.getString(R.string.permission_blurtooth), 101);
                } else {
                    handler.post(pollRunnable);
                }
            } else {
                handler.post(pollRunnable);
            }

        } else {
            Toast.makeText(this, R.string.txt_unsupport_ble, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Re-posts itself every 10000 ms, and each tick starts a scan lasting 8000 ms, which leaves
     * about 2 s per cycle without scanning. Ticks keep running while the activity is paused, but
     * startScanIfActive then only stops scanning.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            startScanIfActive();
            handler.postDelayed(pollRunnable, 10000);
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            showDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            requestPermissions(new String[]{permission},
                                    requestCode);
                        }
                    }, getString(R.string.ok_btn), null, getString(R.string.cancle_btn));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * The dialog is shown immediately and stored in the dialog field, replacing any earlier
     * reference.
     */
    protected void showDialog(String title, String message,
                              DialogInterface.OnClickListener okListener, String tittlePositive,
                              DialogInterface.OnClickListener cancleListener, String tittleNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(tittlePositive, okListener);
        builder.setNegativeButton(tittleNegative, cancleListener);
        dialog = builder.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // An empty grantResults array, as for a cancelled request, is treated as not
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // handler is non-null here because the permission is only requested inside the
                    // BLE-supported branch of onCreate.
                    handler.post(pollRunnable);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void bindViews() {
        bleIcon = (ImageView) findViewById(R.id.ble_icon);
        bleName = (TextView) findViewById(R.id.ble_name);
        infoText = (TextView) findViewById(R.id.tvInfo);
        clearButton = (Button) findViewById(R.id.clearBtn);

    }

    private void startScanIfActive() {
        // Poll bluetooth scanning to ensure that this device always scan Bluetooth devices.
        boolean enable = scaleService.isBluetoothEnabled();
        boolean supportBLE = scaleService.isSupportBle();
        // Stopping first keeps scans from overlapping. It also ends a running scan on any tick
        // where Bluetooth is off or the activity is paused.
        scaleService.stopScan();
        if (enable && supportBLE && resumed) {
            scaleManager.scanLeDevice(8000, true);
        }
    }

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The receiver may not run on a thread that can touch views, so status changes go
            // through updateStatus, which posts to the UI thread.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                connected = true;
                Log.e(TAG, "Bluetooth is connected");
                updateStatus(R.string.connected);
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                connected = false;
                Log.e(TAG, "Bluetooth is disconnected");
                updateStatus(R.string.disconnected);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "Discover service>>>>>>");
                // The setup command is sent only when a service is bound and a device name is
                // known. Names starting with "heal" in any letter case get a unit command built
                // from WeightUnit.UNIT_KG; all other names get a user command with fixed
                // arguments.
                if (bluetoothService != null && deviceName != null) {
                    if (deviceName.toLowerCase().startsWith("heal")) {
                        String cmdKg =
                                ScaleProtocol.getInstance().buildUnitCommand(WeightUnit.UNIT_KG.getCode(), "01");
                        ScaleProtocol.getInstance().sendCommand(bluetoothService, cmdKg);
                    } else {
                        ScaleProtocol.getInstance().sendCommand(bluetoothService,
                                ScaleProtocol.buildUserCommand(1, 1, 0, 175, 26,
                                        UserType.NORMAL));
                    }
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                final String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                Log.e(TAG, "Received data" + data);
                String subData = data;
                // A 40-character payload keeps only its first 22 characters, so characters 0 to 21
                // survive; payloads of other lengths pass through whole.
                if (data != null && data.length() == 40) {
                    subData = data.substring(0, 22);
                    Log.e(TAG, "=====sub=====：" + subData);
                }
                Log.e(TAG, "Received the processed data" + subData);
                // Null data stays null and is dropped here by isEmpty, as is any payload of 10
                // characters or fewer.
                if (!TextUtils.isEmpty(subData) && subData.length() > 10) {
                    // Parsing is handed to messageHandler as message 102, so the ScaleResult is
                    // built and infoText is set on the handler's thread.
                    Message message = messageHandler.obtainMessage(102);
                    message.obj = subData;
                    messageHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Maps a status string resource to an icon, label and colour on the UI thread. Connected shows
     * a green "name[address]" label with the on icon, so name S1 and address A1 give "S1[A1]".
     * Disconnected, and any other id, clears the label and keeps the plain icon, in red or black.
     */
    private void updateStatus(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int colorId;
                String value;
                int imageId = R.drawable.ic_bluetooth;
                switch (resourceId) {
                    case R.string.connected:
                        colorId = android.R.color.holo_green_dark;
                        value = deviceName + "[" + deviceAddress + "]";
                        imageId = R.drawable.ic_bluetooth_on;
                        break;
                    case R.string.disconnected:
                        colorId = android.R.color.holo_red_dark;
                        value = "";
                        break;
                    default:
                        colorId = android.R.color.black;
                        value = "";
                }
                bleIcon.setImageResource(imageId);
                bleName.setText(value);
                bleName.setTextColor(SmartScaleActivity.this.getResources().getColor(colorId));
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so handleMessage runs there and may update views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    //A scanned device
                    Log.i(TAG, "[Bluetooth connection status]==" + (bluetoothService == null ? "Uninitialized" : bluetoothService.getConnectionState()));
                    BluetoothLeDevice bleDevice = (BluetoothLeDevice) msg.obj;
                    // Connects only when a service is bound and it reports connection state 0. The
                    // device is remembered even if its address is empty, but no connect is
                    // attempted then.
                    if (bleDevice != null && bluetoothService != null && bluetoothService.getConnectionState() == 0) {
                        deviceAddress = bleDevice.getAddress();
                        deviceName = bleDevice.getName();
                        if (!TextUtils.isEmpty(deviceAddress))
                            bluetoothService.connect(deviceAddress);
                    }
                    break;
                case 102:
                    //Bluetooth returns data
                    String realData = (String) msg.obj;
                    ScaleResult weightInfo = null;
                    // The prefix picks the parser; payloads starting with neither "cf" nor "0306"
                    // leave weightInfo null and infoText unchanged. The prefix match is
                    // case-sensitive.
                    if (realData.startsWith("cf")) {
                        weightInfo = ScaleProtocol.getInstance().parseCfData(realData, 170f, 1, 26, 0);
                    } else if (realData.startsWith("0306")) {
                        weightInfo = ScaleProtocol.getInstance().parse0306Data(realData, 170d, 1, 26, 0);
                    }
                    if (weightInfo != null) {
                        String data = buildResultText(realData, weightInfo);
                        infoText.setText(data);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            //Connect to Bluetooth devices
            Log.e(TAG, "Start connecting to Bluetooth.......");
            // deviceAddress is set only while a service is bound, so this connect matters when the
            // service binds again after onServiceDisconnected; it then reconnects to the last
            // device.
            if (!TextUtils.isEmpty(deviceAddress))
                bluetoothService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothService = null;
        }
    };

    /**
     * Produces "Raw data{...}", a blank line, then "Parsed data{...}" listing eight "label=value"
     * pairs taken from the result, with labels read from string resources.
     */
    private String buildResultText(String raw, ScaleResult info) {
        return "Raw data{" + raw + "}\n\n"
                + "Parsed data{"
                + this.getString(R.string.record_weight) + "=" + info.getWeight() + ", "
                + this.getString(R.string.record_bmi) + "=" + info.getBmi() + ", "
                + this.getString(R.string.record_bone) + "=" + info.getBone() + ", "
                + this.getString(R.string.record_fat) + "=" + info.getFat() + ", "
                + this.getString(R.string.record_muscle) + "=" + info.getMuscle() + ", "
                + this.getString(R.string.record_water) + "=" + info.getWater() + ", "
                + this.getString(R.string.record_visceral_fat) + "=" + info.getVisceralFat() + ", "
                + this.getString(R.string.record_bmr) + "=" + info.getBmr() + "}";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next poll tick will then stop scanning without starting a new scan.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the ten-second polling loop before the receiver and binding
        // are released.
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            unregisterReceiver(gattReceiver);
            unbindService(serviceConnection);
        }
        bluetoothService = null;
    }

}
