/*
 * Drives one shared connection to a Bluetooth fitness band. It binds the band SDK's BleService,
 * relays each SDK callback as a local broadcast, and turns app requests (time, weather, vibration,
 * sedentary alert, alarms, call and SMS notices) into commands for the band. Callers get the
 * single instance through getInstance, call init to bind the service and register listeners, and
 * may store a pendingAddress that is connected to once the binding completes. The bound service,
 * the chosen SdkType and the view are held in fields shared by all methods. Several commands first
 * check isConnected and otherwise tell the view the band is not connected.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bribedex.band.model.BandAlarm;
import com.bribedex.band.model.SitLongTimeAlert;
import com.facebook.stetho.Stetho;
import com.google.android.gms.maps.model.LatLng;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandView;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessResultCallback;
import com.bribedex.bribedex.app.module.iwown.BaseActionUtils;
import com.bribedex.bribedex.app.module.iwown.BluetoothDataParseReceiver;
import com.bribedex.bribedex.app.module.iwown.BluetoothUtil;
import com.bribedex.bribedex.app.module.iwown.Event;
import com.bribedex.bribedex.app.module.iwown.PrefUtil;
import com.bribedex.bribedex.app.module.iwown.SyncData;
import com.bribedex.bribedex.app.module.iwown.SyncDataEvent;
import com.bribedex.bribedex.app.module.weather.task.WeatherCallback;
import com.bribedex.bribedex.app.module.weather.task.WeatherTask;
import com.bribedex.bribedex.app.utils.UserSession;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.bluetooth.IDataReceiveHandler;
import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;
import com.melsavia.blemidautumn.task.BleWriteDataTask;
import com.melsavia.blemidautumn.task.ITask;
import com.melsavia.blemidautumn.task.MessageTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FitpoloBandPresenter {
    /**
     * Monitor handed out by getLock; the service connection callback calls notifyAll on it once
     * the service is bound, waking any code waiting on it.
     */
    private static final Object sLock = new Object();
    private static FitpoloBandPresenter instance = null;
    /**
     * Set true when the service binding completes.
     */
    public static boolean serviceConnected = false;
    public static StringBuffer logBuffer = new StringBuffer("");
    /**
     * Null until setSdkType matches a label; connect selects an SDK type on the service only when
     * this is non-null.
     */
    SdkType sdkType;
    //this is pending data fro later use, purpose is to set it until android system is ready with service
    String pendingAddress;
    private Context context;
    private FitnessBandView view;
    private FitnessResultCallback dataListener;
    private BluetoothDataParseReceiver dataReceiver;
    /**
     * Null until binding completes and again after the service disconnects; connect treats null as
     * service not started.
     */
    private BleService bleService;
    /**
     * 通信接口
     */
    private IBle ble;
    /**
     * Order matters here: bleService and ble are assigned before connect(pendingAddress) runs,
     * because connect reports failure while bleService is null.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceConnected = true;
            bleService = ((BleService.LocalBinder) iBinder).getService();
            ble = bleService.getBle();
            // Restores the saved band only when both the stored name and address are non-empty;
            // prefs are read through BluetoothUtil.context, not this presenter's context.
            if (!TextUtils.isEmpty(PrefUtil.getString(BluetoothUtil.context, "com.melsavia.app.ACTION_DEVICE_NAME"))
                    && !TextUtils.isEmpty(PrefUtil.getString(BluetoothUtil.context, "com.melsavia.app.ACTION_DEVICE_ADDRESS"))) {
                ((AbsBle) ble).setWristBand(new WristBand(PrefUtil.getString(BluetoothUtil.context, "com.melsavia.app.ACTION_DEVICE_NAME"), PrefUtil.getString(BluetoothUtil.context, "com.melsavia.app.ACTION_DEVICE_ADDRESS")));
            }
            synchronized (getLock()) {
                getLock().notifyAll();
            }
            // Connects to whatever address setPendingAddress stored before binding finished; if
            // none was stored the field is still null.
            connect(pendingAddress);
        }

        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    private FitpoloBandPresenter(Context context, FitnessResultCallback dataListener) {
        this.context = context;
        this.dataListener = dataListener;
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the instance on the first call only, so the dataListener passed then is the one
     * kept; later calls only swap in the new context.
     */
    public static FitpoloBandPresenter getInstance(Context context, FitnessResultCallback dataListener) {
        if (instance == null) {
            instance = new FitpoloBandPresenter(context, dataListener);
        }
        instance.setContext(context);
        return instance;
    }

    /**
     * Matches the label case-insensitively, e.g. "life win colour" selects COLOR; an unmatched
     * label leaves the previous value, and a null type throws.
     */
    public void setSdkType(String type) {
        if (type.equalsIgnoreCase(SdkType.STANDARD.getLabel())) {
            sdkType = SdkType.STANDARD;
        } else if (type.equalsIgnoreCase(SdkType.COLOR.getLabel())) {
            sdkType = SdkType.COLOR;
        } else if (type.equalsIgnoreCase(SdkType.SPORTS.getLabel())) {
            sdkType = SdkType.SPORTS;
        }
    }

    public SdkType getSdkType() {
        return sdkType;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void setView(FitnessBandView view) {
        this.view = view;
    }

    /**
     * Time and shake commands are queued at once, ahead of the weather command, which is only
     * built when the asynchronous weather lookup calls back.
     */
    public void sendWeather() {
        setSystemTime();
        setShakeBand();
        WeatherTask weatherTask = new WeatherTask(new WeatherCallback() {
            @Override
            public void onWeatherLoaded(String city, String conditions, String temperature, String high, String low, String sunRise, String sunSet, String iconUrl) {
                // Keeps the text before the degree sign and truncates toward zero: "23.6°C" gives
                // "23.6", then 23; "-2.7°" gives -2. Non-numeric text before the sign makes
                // parseDouble throw.
                byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setWeather(0, (int) Double.parseDouble(temperature.split("°")[0]), 0, 1);
                sendBytes(bytes);

            }
        });
        // Latitude and longitude are passed to the task as decimal strings.
        LatLng currentLocation = UserSession.getInstance().getCurrentLocation(context);
        weatherTask.execute(currentLocation.latitude + "", currentLocation.longitude + "");
    }

    public void setPhoneComingShake(String title, boolean enable) {
        if (isConnected()) {
            // The message expires 1,800,000 ms, that is 30 minutes, after now; type 1 is used here
            // and type 2 for SMS.
            MessageTask.getInstance(context).addMessage(1, title, System.currentTimeMillis() + 1800000);
        } else {
            if (view != null)
                view.showMessage("Fitness band not connected");
        }
    }

    public void setSmsComingShake(String body, boolean enable) {
        if (isConnected()) {
            // Same 30-minute expiry as the call notice; the body is prefixed with "SMS | ".
            MessageTask.getInstance(context).addMessage(2, "SMS | " + body, System.currentTimeMillis() + 1800000);
        } else {
            if (view != null)
                view.showMessage("Fitness band not connected");
        }
    }

    /**
     * Checks run in order: Bluetooth off, then service not bound, each reported to the view with a
     * string resource and nothing more done; only when both pass does the view get onConnecting.
     */
    public void connect(String address) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!bluetoothAdapter.isEnabled()) {
            if (view != null)
                view.onConnectFailed(address, context.getString(R.string.alert_bluetooth_not_enabled));
        } else {

            if (bleService == null) {
                if (view != null)
                    view.onConnectFailed(address, context.getString(R.string.error_fitpolo_service_not_started));
            } else {
                if (view != null)
                    view.onConnecting(address);
                // STANDARD maps to 1, COLOR to 3 and SPORTS to 2; with no sdkType set the call is
                // skipped and the connect still goes ahead.
                if (sdkType == SdkType.STANDARD) {
                    getBleService().setSDKType(context, 1);
                } else if (sdkType == SdkType.COLOR) {
                    getBleService().setSDKType(context, 3);
                } else if (sdkType == SdkType.SPORTS) {
                    getBleService().setSDKType(context, 2);
                }
                // The band is described with a fixed name and a signal strength of -50; only the
                // address comes from the caller.
                BluetoothUtil.connect(new WristBand("my band", address, -50));
            }
        }
    }

    public void disconnect() {
        // The view is told it disconnected right away, without waiting for the SDK's connectStatue
        // callback, which also calls onDisconnected.
        BluetoothUtil.disconnect(false);
        if (view != null) {
            view.onDisconnected();
        }
    }

    public void init() {

        Stetho.initializeWithDefaults(context);
        Intent bleServiceIntent = new Intent(context, BleService.class);
        // Stops any started instance of BleService before binding; BIND_AUTO_CREATE then creates
        // the service if it is not running, and the result arrives later in serviceConnection.
        context.stopService(bleServiceIntent);
        context.bindService(bleServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter remindFilter = BaseActionUtils.getIntentFilter();
        dataReceiver = new BluetoothDataParseReceiver();
        // This receiver gets the local broadcasts sent by the listener below, for whichever
        // actions the filter from BaseActionUtils lists.
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, remindFilter);

        // Each callback repackages its arguments into a local broadcast with its own action
        // string, so other components can follow SDK events without holding a reference to the
        // SDK.
        SuperBleSDK.addBleListener(context, new IDataReceiveHandler() {


            @Override
            public void onDataArrived(int type, int subtype, String value) {
                Intent intent = new Intent("com.melsavia.app.ON_DATA_ARRIVED");
                intent.putExtra("com.melsavia.app.BLE_SDK_TYPE", type);
                intent.putExtra("com.melsavia.app.BLE_DATA_TYPE", subtype);
                intent.putExtra("com.melsavia.app.BLE_ARRIVED_DATA", value);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Besides the broadcast, arrived data goes straight to the listener kept from the
                // first getInstance call, without the SDK type.
                dataListener.onResult(subtype, value);
            }

            @Override
            public void onScanResult(WristBand wristBand) {
                Intent intent = new Intent("com.melsavia.app.ON_SCAN_RESULT");
                intent.putExtra("com.melsavia.app.BLE_SCAN_RESULT_DEVICE", wristBand);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onBluetoothInit() {
                Intent intent = new Intent("com.melsavia.app.ON_BLUETOOTH_INIT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void connectStatue(boolean statue) {
                Intent intent = new Intent("com.melsavia.app.ON_CONNECT_STATUE");
                intent.putExtra("com.melsavia.app.BLE_CONNECT_STAUE", statue);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Keeps the view in step with the link state; with no view set only the broadcast
                // is sent.
                if (statue && view != null) {
                    view.onConnected();
                } else if (!statue && view != null) {
                    view.onDisconnected();
                }
            }

            @Override
            public void onDiscoverService(String s) {
                Intent intent = new Intent("com.melsavia.app.ON_DISCOVER_SERVICE");
                intent.putExtra("com.melsavia.app.BLE_SERVICE_UUID", s);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onDiscoverCharacter(String s) {
                Intent intent = new Intent("com.melsavia.app.ON_DISCOVER_CHARACTER");
                intent.putExtra("com.melsavia.app.CHARACTER_UUID", s);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onCommonSend(byte[] bytes) {
                Intent intent = new Intent("com.melsavia.app.ON_COMMON_SEND");
                intent.putExtra("com.melsavia.app.BLE_COMMON_SEND", bytes);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onCmdReceive(byte[] bytes) {
                Intent intent = new Intent("com.melsavia.app.ON_COMMON_RECEIVER");
                intent.putExtra("com.melsavia.app.ON_COMMON_RECEIVER", bytes);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onCharacteristicChange(String s) {
                Intent intent = new Intent("com.melsavia.app.ON_CHARACTERISTIC_CHANGE");
                intent.putExtra("com.melsavia.app.BLE_BLUETOOTH_ADDRESS", s);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onBluetoothError() {
                Intent intent = new Intent("com.melsavia.app.ON_BLUETOOTH_ERROR");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onPreConnect() {
                Intent intent = new Intent("com.melsavia.app.BLE_PRE_CONEECT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void noCallback() {
                Intent intent = new Intent("com.melsavia.app.BLE_NO_CALLBACK");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        });


    }

    public void setHeartRateInterval(int position) {
        if (!isConnected()) {
            if (view != null)
                view.showMessage("Fitness band not connected");
        }
    }

    /**
     * Sent only while connected; sendWeather calls this too, so a weather update while
     * disconnected also shows the not-connected message.
     */
    public void setShakeBand() {
        if (isConnected()) {
            sendBytes(SuperBleSDK.getSDKSendBluetoothCmdImpl(context).
                    setShakeMode(2, 5, 5, null));
        } else {
            if (view != null)
                view.showMessage("Fitness band not connected");
        }
    }


    // Splits the command into 20-byte chunks and queues one write task per chunk
    public void sendBytes(byte[] bytes) {
        List<ITask> taks = new ArrayList<>();

        // Example: 45 bytes give chunks 0-19, 20-39 and 40-44, that is 20, 20 and 5 bytes; an
        // empty array queues no tasks and a null one throws.
        for (int i = 0; i < bytes.length; i += 20) {
            // The last chunk is cut at the array end when fewer than 20 bytes remain.
            if ((i + 20) > bytes.length) {
                byte[] temp = Arrays.copyOfRange(bytes, i, bytes.length);
                BleWriteDataTask bleWriteDataTask = new BleWriteDataTask(context, temp);
                bleWriteDataTask.setFlag(false);
                taks.add(bleWriteDataTask);
            } else {
                byte[] temp = Arrays.copyOfRange(bytes, i, i + 20);
                BleWriteDataTask bleWriteDataTask = new BleWriteDataTask(context, temp);
                bleWriteDataTask.setFlag(false);
                taks.add(bleWriteDataTask);
            }
        }
        // All chunks are handed to the background manager as one list, in chunk order.
        BackgroundThreadManager.getInstance().addAllTask(taks);
    }


    /**
     * Unlike the alert and alarm commands, this sends without checking isConnected.
     */
    public void setSystemTime() {
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setTime();
        sendBytes(bytes);
    }


    public void setSitLongTimeAlert(SitLongTimeAlert sitLongTimeAlert) {
        if (isConnected()) {


            // Only the hour is used: "22:30" gives 22 and the minutes are dropped; a time with no
            // number before the colon makes parseInt throw.
            int startHour = Integer.parseInt(sitLongTimeAlert.startTime.split(":")[0]);
            int endHour = Integer.parseInt(sitLongTimeAlert.endTime.split(":")[0]);
            byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context)
                    .setSedentary(0, 255, startHour, endHour, 60, 50);
            sendBytes(bytes);
        } else {
            if (view != null)
                view.showMessage("Fitness band not connected");
        }
    }

    /**
     * Each alarm is written by the SDK's writeAlarmClock directly, not through sendBytes; an empty
     * list writes nothing.
     */
    public void setBandAlarm(ArrayList<BandAlarm> alarmList) {
        if (isConnected()) {
            for (BandAlarm alarm : alarmList) {
                // "07:45" gives hour 7 and minute 45, and the full time string is passed as well;
                // a time with no colon throws on index 1.
                SuperBleSDK.getSDKSendBluetoothCmdImpl(context).writeAlarmClock(context, 1, 0xff, Integer.parseInt(alarm.time.split(":")[0]), Integer.parseInt(alarm.time.split(":")[1]), alarm.time);
            }
        } else {
            if (view != null)
                view.showMessage("Fitness band not connected");
        }
    }

    /**
     * The view is told syncing started before the request is made; progress is posted back as
     * SyncDataEvent.
     */
    public void syncData() {
        if (view != null)
            view.onStartSync();
        SyncData.getInstance().syncDataInfo();
    }

    /**
     * Receives Event posts on the main thread through the EventBus registration made in the
     * constructor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceiver(Event event) {
        switch (event.getAction()) {
            case "com.melsavia.app.Ble_Data_Unbind":
                break;
            case "com.melsavia.app.Ble_Data_Total":
                break;
            case "com.melsavia.app.BleConnectStatue":
                break;
            default:
                break;
        }
    }

    /**
     * Receives sync progress posts on the main thread through the same EventBus registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncDataEvent syncDataEvent) {
        if (syncDataEvent.getProgress() > 0 || !syncDataEvent.isStop()) {
        }
    }

    /**
     * Static, so callers and the service connection all share the same monitor.
     */
    public static Object getLock() {
        return sLock;
    }

    public IBle getBle() {
        return ble;
    }

    public BleService getBleService() {
        return bleService;
    }

    /**
     * Connection state comes from BluetoothUtil, not from this presenter's fields.
     */
    public boolean isConnected() {
        return BluetoothUtil.isConnected();
    }

    /**
     * Must be set before the binding completes for the address to be connected automatically; once
     * bound, connect has to be called directly.
     */
    public void setPendingAddress(String pendingAddress) {
        this.pendingAddress = pendingAddress;
    }

    /**
     * The labels are the strings setSdkType compares against; connect maps each constant to the
     * number it passes to setSDKType.
     */
    public enum SdkType {
        STANDARD("Life Win Standard"),
        COLOR("Life Win Colour"),
        SPORTS("Life Win Sports");

        private String label;

        SdkType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

}
