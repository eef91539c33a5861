/*
 * Receives local broadcasts from the BLE service and turns them into callbacks on an
 * IDataReceiveHandler. One shared instance registers itself with LocalBroadcastManager when it is
 * built. Its onReceive method switches on the intent action: scan results become WristBand
 * objects, and connection and discovery events are passed straight on. Characteristic
 * notifications are decoded into JSON or text by one of three wire layouts, chosen by the stored
 * SDK type (1, 2 or 3), and are reported through onDataArrived with that SDK type and a data type
 * number. For type 3 the receiver also drives the connection handshake: it queues connect-mode and
 * firmware requests on BackgroundThreadManager and relies on parser singletons that keep state
 * across packets.
 */
package com.melsavia.blemidautumn.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melsavia.blemidautumn.alarm_clock.ZGAlarmClockScheduleHandler;
import com.melsavia.blemidautumn.alarm_clock.MelsaviaAlarmClockScheduleHandler;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.cmdimpl.ZGSendBluetoothCmdImpl;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.melsavia.blemidautumn.bluetooth.model.BleSpeed;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.melsavia.blemidautumn.bluetooth.model.DeviceTime;
import com.melsavia.blemidautumn.bluetooth.model.ECG_Data;
import com.melsavia.blemidautumn.bluetooth.model.FMdeviceInfo;
import com.melsavia.blemidautumn.bluetooth.model.GnssMinData;
import com.melsavia.blemidautumn.bluetooth.model.HealthDailyData;
import com.melsavia.blemidautumn.bluetooth.model.HealthMinData;
import com.melsavia.blemidautumn.bluetooth.model.IWBleParams;
import com.melsavia.blemidautumn.bluetooth.model.IWDevSetting;
import com.melsavia.blemidautumn.bluetooth.model.IWHeartWarning;
import com.melsavia.blemidautumn.bluetooth.model.IWUserInfo;
import com.melsavia.blemidautumn.bluetooth.model.IndexTable;
import com.melsavia.blemidautumn.bluetooth.model.KeyModel;
import com.melsavia.blemidautumn.bluetooth.model.Power;
import com.melsavia.blemidautumn.bluetooth.model.QuietModeInfo;
import com.melsavia.blemidautumn.bluetooth.model.Result;
import com.melsavia.blemidautumn.bluetooth.model.SedentaryInfo;
import com.melsavia.blemidautumn.bluetooth.model.SportGoal;
import com.melsavia.blemidautumn.bluetooth.model.SportType;
import com.melsavia.blemidautumn.bluetooth.model.StoredDataInfoTotal;
import com.melsavia.blemidautumn.bluetooth.model.ZGConnectionMode;
import com.melsavia.blemidautumn.bluetooth.model.ZGHardwareInfo;
import com.melsavia.blemidautumn.bluetooth.model.ZG_TimeAndWeather;
import com.melsavia.blemidautumn.bluetooth.model.bh_totalinfo;
import com.melsavia.blemidautumn.heart.impl.ZGHeartHandler;
import com.melsavia.blemidautumn.heart.impl.MelsaviaHeartHandler;
import com.melsavia.blemidautumn.heart.model.zg.DataDate;
import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.output.detail_sport.Melsavia28Base;
import com.melsavia.blemidautumn.output.detail_sport.impl.MelsaviaDetailSportParse;
import com.melsavia.blemidautumn.output.detail_sport.impl.ZgDetailSportParse;
import com.melsavia.blemidautumn.output.detail_sport.impl.ZgDetailWalkParse;
import com.melsavia.blemidautumn.output.sleep.impl.MelsaviaSleepParse;
import com.melsavia.blemidautumn.output.sleep.impl.ZgSleepParse;
import com.melsavia.blemidautumn.output.total_sport.impl.MelsaviaTotalsportParse;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;
import com.melsavia.blemidautumn.task.BleWriteDataTask;
import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.JsonTool;
import com.melsavia.blemidautumn.utils.Util;

import java.util.Arrays;

/**
 * Most handler calls go through the protected hook methods at the bottom, so a subclass can
 * intercept them. The type 1 data path and the two onBluetoothInit calls reach the handler
 * directly instead.
 */
public class BaseBleReceiver extends BroadcastReceiver {

    /**
     * Set on every onReceive call, not in the constructor, so it holds the context of the latest
     * broadcast and is null until the first one arrives. The runnables and
     * onCharacteristicWriteData read it.
     */
    protected Context context;
    /**
     * Assigned once in the constructor. Several hooks call it without a null check; when they are
     * called from onReceive, a failure there only ends that broadcast through its catch.
     */
    private IDataReceiveHandler mIDataReceiveHandler;

    private static BaseBleReceiver instance;
    /**
     * Runs on the main looper; the three connect-mode runnables can be posted here, and the 0x01
     * handshake removes any that are still pending.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the receiver lazily on the first call. Later calls return the same object and ignore
     * their context and handler arguments, so the first caller's handler stays in place.
     */
    protected static BaseBleReceiver getInstance(Context context, IDataReceiveHandler bleCallBack) {
        if (instance == null) {
            instance = new BaseBleReceiver(context, bleCallBack);
        }
        return instance;
    }

    /**
     * Wakes the background writer, then queues the set-connect-mode bytes as a BleWriteDataTask.
     * cmd_runnable1 and cmd_runnable2 are separate objects with the same body, and removeCallbacks
     * cancels each one by identity.
     */
    private Runnable cmd_runnable = new Runnable() {

        @Override
        public void run() {
            BackgroundThreadManager.getInstance().wakeUp();
            byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().setConnectMode();
            BleWriteDataTask task = new BleWriteDataTask(context, indexData);
            BackgroundThreadManager.getInstance().addTask(task);
        }
    };
    /**
     * Wall-clock time of the last connect-mode query sent from a 0x01 handshake. It starts at 0,
     * so the first handshake that qualifies always sends a query.
     */
    private long pre01time;
    private Runnable cmd_runnable1 = new Runnable() {

        @Override
        public void run() {
            BackgroundThreadManager.getInstance().wakeUp();
            byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().setConnectMode();
            BleWriteDataTask task = new BleWriteDataTask(context, indexData);
            BackgroundThreadManager.getInstance().addTask(task);
        }
    };
    private Runnable cmd_runnable2 = new Runnable() {

        @Override
        public void run() {
            BackgroundThreadManager.getInstance().wakeUp();
            byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().setConnectMode();
            BleWriteDataTask task = new BleWriteDataTask(context, indexData);
            BackgroundThreadManager.getInstance().addTask(task);
        }
    };


    /**
     * Registers with the local broadcast manager using BleService's filter, so only in-process
     * broadcasts matching that filter reach onReceive.
     */
    private BaseBleReceiver(Context context, IDataReceiveHandler dataReceiveHandler) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, BleService.getIntentFilter());
        this.mIDataReceiveHandler = dataReceiveHandler;
    }

    /**
     * Stores the context, then tests the action string; the first branch that matches wins. Any
     * exception, such as an index past the end of a short packet or a missing extras bundle, is
     * caught and printed, so one bad broadcast cannot end the caller.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;
            final String action = intent.getAction();
            if ("com.melsavia.sdk.ble.start_connect".equals(action)) {
                onPreConnect();

            } else if ("com.melsavia.sdk.ble.BLE_NO_CALLBACK".equals(action)) {
                noCallback();

            } else if ("com.melsavia.sdk.ble.gatt_connected".equals(action)) {
                connectStatue(true);

            } else if ("com.melsavia.sdk.ble.gatt_disconnected".equals(action)) {
                connectStatue(false);

            } else if ("com.melsavia.sdk.ble.characteristic_notification".equals(action)) {
                // Only a notification flagged CONNECTED starts initialisation; a missing extra
                // counts as false.
                final boolean connected = intent.getBooleanExtra("CONNECTED", false);
                if (connected) {
                    onCharacteristicWriteData();
                }

            } else if ("com.melsavia.sdk.ble.device_found".equals(action)) {
                // If the extras bundle is null, the next call throws and control ends in the outer
                // catch.
                Bundle b = intent.getExtras();
                final BluetoothDevice device = b.getParcelable("DEVICE");
                byte[] scanRecord = b.getByteArray("SCAN_RECORD");
                int rssi = b.getInt("RSSI");
                // A scan result without a device is ignored, and the handler is not told.
                if (device == null) {
                    return;
                }
                String name = device.getName();
                // A device with no advertised name gets a name derived from the scan record. A
                // missing record is replaced by an empty array, so the helper never receives null.
                if (TextUtils.isEmpty(name))         {
                         if(scanRecord == null){
                             scanRecord = new byte[0];
                         }

                    name = Util.isDevNameNULl(scanRecord);
                }
                WristBand mBand = new WristBand(name, device.getAddress(), rssi);
                onScanResult(mBand);

            } else if ("com.melsavia.sdk.ble.characteristic_changed".equals(action)) {
                // A heart-rate string extra takes precedence over the raw bytes. It is reported as
                // SDK type 3 with data type 0x41F, whatever SDK type is stored.
                final String heart = intent.getStringExtra("EXTRA_HEART");
                final byte[] data = intent.getByteArrayExtra("VALUE");
                String result = "";

                if (!TextUtils.isEmpty(heart)) {
                    KLog.d("R1 Heart " + heart);
                    onDataArrived(3, 0x41F, heart);
                } else if (data == null) {
                    KLog.e(" data  is null ");
                } else {
                    // The sender's address and the raw bytes reach the handler before any
                    // decoding, so they are delivered even when parsing throws later.
                    String address = intent.getStringExtra("ADDRESS");
                    onCharacteristicChange(address);
                    onCmdReceive(data);
                    // The stored SDK type picks the wire layout: type 1 and type 2 packets carry
                    // their key at offset 2, type 3 packets at offset 0.
                    int sdkType = BleFactory.readSdkType(context);
                    if (sdkType == 1) {
                        // Packets of three bytes or fewer are logged and dropped, and nothing
                        // reaches the handler.
                        if (data != null && data.length <= 3) {
                            KLog.e(" data error  length is lower " + ByteUtil.bytesToString1(data));
                        } else {
                            // The key is read as a signed byte, so keys 0x80 and above come out
                            // negative and match no case here. Any key without a case keeps the
                            // raw byte text as its result.
                            int dataType = data[2];
                            result = ByteUtil.bytesToString1(data);
                            switch (dataType) {
                                case 0x00://KEY_FMDEVICE_INFO
                                    // Each known key builds its model, parses it with layout 1 and
                                    // serialises it to JSON.
                                    FMdeviceInfo fMdeviceInfo = new FMdeviceInfo();
                                    fMdeviceInfo.parseData(1, data);
                                    result = JsonTool.toJson(fMdeviceInfo);
                                    break;
                                case 0x01://KEY_POWER
                                    Power power = new Power();
                                    power.parseData(1, data);
                                    result = JsonTool.toJson(power);
                                    break;
                                case 0x06://KEY_QUIET_MODE
                                    QuietModeInfo quiteModeInfo = new QuietModeInfo();
                                    quiteModeInfo.parseData(1, data);
                                    result = JsonTool.toJson(quiteModeInfo);
                                    break;
                                case 0x08://KEY_STORED_DATA_INFO_TOTAL
                                    StoredDataInfoTotal storedDataInfoTotal = new StoredDataInfoTotal();
                                    storedDataInfoTotal.parseData(1, data);
                                    result = JsonTool.toJson(storedDataInfoTotal);
                                    break;

                                case 0x11://KEY_DEVICE_TIME
                                    DeviceTime deviceTime = new DeviceTime();
                                    deviceTime.parseData(1, data);
                                    result = JsonTool.toJson(deviceTime);
                                    break;

                                case 0x13://CMD_BLE_PARAMS
                                    IWBleParams iwBleParams = new IWBleParams();
                                    iwBleParams.parseData(1, data);
                                    result = JsonTool.toJson(iwBleParams);
                                    break;

                                case 0x15://CMD_ALARM_CLOCK

                                    result = MelsaviaAlarmClockScheduleHandler.parseAlarmClock(data);
                                    break;

                                case 0x17://SEDENTARY_INFO
                                    SedentaryInfo sedentaryInfo = new SedentaryInfo();
                                    sedentaryInfo.parseData(1, data);
                                    result = JsonTool.toJson(sedentaryInfo);
                                    break;

                                case 0x19://IWDevSetting KEY_DEV_SETTING
                                    IWDevSetting iwDevSetting = new IWDevSetting();
                                    iwDevSetting.parseData(1, data);
                                    result = JsonTool.toJson(iwDevSetting);
                                    break;

                                case 0x1A://KEY_SPORT_TYPE
                                    SportType sportType = new SportType();
                                    sportType.parseData(1, data);
                                    result = JsonTool.toJson(sportType);
                                    break;

                                case 0x1C: //KEY_SPORT_GOAL
                                    SportGoal sportGoal = new SportGoal();
                                    sportGoal.parseData(1, data);
                                    result = JsonTool.toJson(sportGoal);
                                    break;

                                case 0x1D: // 设置闹钟的schedule 应答
                                    result = MelsaviaAlarmClockScheduleHandler.parseSetScheduleResponse(data);
                                    break;

                                case 0x1E://获取闹钟的schedule
                                    result = MelsaviaAlarmClockScheduleHandler.parseSchedule(data);
                                    break;

                                case 0x21://KEY_USER_INFO
                                    IWUserInfo iwUserInfo = new IWUserInfo();
                                    iwUserInfo.parseData(1, data);
                                    result = JsonTool.toJson(iwUserInfo);
                                    break;

                                case 0x24: // 用户的心率预警设置
                                    IWHeartWarning iwHeartWarning = new IWHeartWarning();
                                    iwHeartWarning.parseData(1, data);
                                    result = JsonTool.toJson(iwHeartWarning);
                                    break;

                                case 0x28://详细运动
                                    // Byte 9 selects the parser: 0x00 for sleep, 0xFF for the base
                                    // record, and anything else for detail sport. A packet shorter
                                    // than ten bytes throws, and the outer catch swallows it.
                                    if (data[9] == 0x00)//sleep
                                        result = MelsaviaSleepParse.parse(data);
                                    else if (data[9] == (byte) 0xFF)
                                        result = Melsavia28Base.parseBase(data);

                                    else
                                        result = MelsaviaDetailSportParse.parse(data);
                                    break;
                                case 0x29://总运动
                                    result = MelsaviaTotalsportParse.parse(data);
                                    break;

                                case 0x40://KEY_MODEL
                                    KeyModel keyModel = new KeyModel();
                                    keyModel.parseData(1, data);
                                    result = JsonTool.toJson(keyModel);
                                    break;

                                case 0x51: // 心率详情
                                    result = MelsaviaHeartHandler.parseDetail(data);
                                    break;

                                case 0x53: // 小时心率
                                    result = MelsaviaHeartHandler.parseHour(data);
                                    break;
                            }

                            KLog.e("result " + result);
                            // Unlike the type 2 and type 3 paths, this one bypasses the
                            // onDataArrived hook and has no emptiness check, so raw byte text is
                            // forwarded as well.
                            if (mIDataReceiveHandler != null)
                                mIDataReceiveHandler.onDataArrived(1, dataType, result);
                        }
                    } else if (sdkType == 3) {
                        if (data != null && data.length <= 3) {
                            KLog.e(" data error  length is lower " + ByteUtil.bytesToString1(data));
                        } else {
                            // Type 3 keys sit in byte 0 and are compared as signed values, so 0x88
                            // appears here as -120. Keys with the top bit set come out negative;
                            // keys with it clear, such as 0x01 and 0x06, are turned into
                            // acknowledgements after the switch.
                            int dataType = data[0];
                            // history data is reported under its own sub type
                            int reportType = dataType;
                            switch (dataType) {
                                case -120: // 0x88
                                    // DataDate is a shared instance, filled packet by packet with
                                    // byte 2 as the part marker. Only the part marked 0x83
                                    // produces a result; earlier parts leave it empty, so nothing
                                    // is reported for them.
                                    DataDate dataDate = DataDate.getInstance();
                                    dataDate.setData(data, data[2]);
                                    if (data[2] == (byte) 0x83) {
                                        result = JsonTool.toJson(dataDate.getDataDateObject());
                                    }
                                    break;

                                case -119: // 0x89 history data
                                    // The low nibble of byte 1 names the history stream; for
                                    // example, 0x13 gives 3, the sleep stream.
                                    int historyType = data[1] & 0x0F;
                                    // A 0x81/0x10 header marks the totals record. Bytes 4 to 19
                                    // are copied into a 16-byte buffer, so this packet must be at
                                    // least 20 bytes long.
                                    if (data[2] == (byte) 0x81 && data[3] == 0x10) {
                                        byte[] totalBytes = new byte[16];
                                        for (int i = 4; i < 20; i++) {
                                            totalBytes[i - 4] = data[i];
                                        }
                                        result = JsonTool.toJson(bh_totalinfo.GetInstanceFromBytes(totalBytes));
                                        reportType = 89;
                                    } else if (historyType == 1) {
                                        // Walk packets accumulate in ZgDetailWalkParse. The packet
                                        // whose byte 2 is 0xDB is added first and only then is the
                                        // whole list parsed, so that last packet is part of the
                                        // result. Earlier packets leave the result empty and
                                        // report nothing.
                                        if (data[2] == (byte) 0xDB) {
                                            ZgDetailWalkParse.addList(data);
                                            result = ZgDetailWalkParse.parse();
                                        } else {
                                            ZgDetailWalkParse.addList(data);
                                        }
                                        reportType = 90;
                                    } else if (historyType == 3) {
                                        // Sleep works the same way through the ZgSleepParse
                                        // singleton, with 0x90 in byte 2 as the final packet.
                                        if (data[2] == (byte) 0x90) {
                                            ZgSleepParse.getInstance().addList(data);
                                            result = ZgSleepParse.getInstance().parse();
                                        } else {
                                            ZgSleepParse.getInstance().addList(data);
                                        }
                                        reportType = 92;
                                    } else if (historyType == 4) {
                                        // Here the sport parser itself decides from byte 2 whether
                                        // this packet is the last one; the packet is still added
                                        // before parsing.
                                        if (ZgDetailSportParse.getInstance().isOver(data[2])) {
                                            ZgDetailSportParse.getInstance().addList(data);
                                            result = ZgDetailSportParse.getInstance().parse();
                                        } else {
                                            ZgDetailSportParse.getInstance().addList(data);
                                        }
                                        reportType = 93;
                                    } else if (historyType == 2) {
                                        // Heart history is parsed one packet at a time, with
                                        // nothing accumulated.
                                        result = ZGHeartHandler.parseBaseHeart(data);
                                        reportType = 91;
                                    } else {
                                        // Any other history stream reports nothing.
                                        result = "";
                                    }
                                    break;

                                case -124: //获取闹钟
                                    // A 0x81/0x02 header is only logged. Otherwise the alarm list
                                    // is parsed only when byte 1 is 0; any other value leaves the
                                    // result empty.
                                    if (data[2] == (byte) 0x81 && data[3] == 0x02) {
                                        KLog.e("alarm clock  return 0x02  incorrect order ");
                                    } else if (data[1] == 0) {
                                        result = ZGAlarmClockScheduleHandler.parseAlarmClock(data);
                                    }
                                    break;

                                case -126: //获取时间和天气
                                    ZG_TimeAndWeather weather = new ZG_TimeAndWeather();
                                    // initDataInfo reads the result code first. The payload is
                                    // parsed only when that code is 0, and the text form is
                                    // reported either way.
                                    weather.initDataInfo(3, data);
                                    if (weather.getResult_code() == 0) {
                                        weather.parseData(3, data);
                                    }
                                    result = weather.toString();
                                    break;

                                case -122: //硬件信息
                                    ZGHardwareInfo hardwareInfo = new ZGHardwareInfo();
                                    // Same pattern as time and weather, but reported as JSON.
                                    hardwareInfo.initDataInfo(3, data);
                                    if (hardwareInfo.getResult_code() == 0) {
                                        hardwareInfo.parseData(3, data);
                                    }
                                    result = JsonTool.toJson(hardwareInfo);
                                    break;

                                case -121: // 0x87
                                    // These replies are decoded only as far as the result code,
                                    // then reported as JSON and logged.
                                    Result result2 = new Result();
                                    result2.initDataInfo(3, data);
                                    result = JsonTool.toJson(result2);
                                    KLog.e("87 " + result);
                                    break;

                                case -125: // 0x83
                                    BleSpeed bleSpeed = new BleSpeed();
                                    // Same pattern: the speed payload is parsed only on result
                                    // code 0, and the reported text comes from toString.
                                    bleSpeed.initDataInfo(3, data);
                                    if (bleSpeed.getResult_code() == 0) {
                                        bleSpeed.parseData(3, data);
                                    }
                                    result = bleSpeed.toString();
                                    break;

                                case 1://0x01
                                    //至关重要的 握手数据
                                    if (BackgroundThreadManager.getInstance().getQueueSize() > 1) {
                                        BackgroundThreadManager.getInstance().clearQueue();
                                    }
                                    BackgroundThreadManager.getInstance().wakeUp();
                                    mHandler.removeCallbacks(cmd_runnable);
                                    mHandler.removeCallbacks(cmd_runnable1);
                                    mHandler.removeCallbacks(cmd_runnable2);

                                    // When byte 4 is 0, the connect mode is queried at most once
                                    // every five seconds. Handshakes at t=10000 ms and t=13000 ms
                                    // send one query, because 3000 is not above 5000; another at
                                    // t=16000 ms sends a second query.
                                    if (data[4] == 0) {

                                        long time = System.currentTimeMillis();
                                        if (time - pre01time > 5 * 1000) {
                                            pre01time = time;
                                            KLog.e("------- " + ByteUtil.bytesToString1(data));
                                            byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().queryConnectMode();
                                            BackgroundThreadManager.getInstance().addWriteData(context, indexData);
                                        }
                                    }
                                    break;

                                case -127: //设置连接模式
                                    // Byte 5 holds the mode; any value outside 1 to 3 stays
                                    // NotSupport.
                                    ZGConnectionMode connectionMode = ZGConnectionMode.NotSupport;
                                    boolean mode = false;
                                    switch (data[5]) {
                                        case 1:
                                            connectionMode = ZGConnectionMode.Direct;
                                            break;
                                        case 2:
                                            connectionMode = ZGConnectionMode.iOS;
                                            break;
                                        // Only Android mode completes setup: it queues a
                                        // firmware-information request and calls onBluetoothInit
                                        // directly on the handler.
                                        case 3:
                                            connectionMode = ZGConnectionMode.Android;

                                            {
                                                byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().getFirmwareInformation();
                                                BackgroundThreadManager.getInstance().addWriteData(context, indexData);
                                            }

                                            mIDataReceiveHandler.onBluetoothInit();
                                            mode = true;
                                            break;
                                    }

                                    // Direct, iOS and unknown modes each trigger another
                                    // set-connect-mode request, so the device is asked again after
                                    // every reply that is not mode 3.
                                    if (!mode) {
                                        byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().setConnectMode();
                                        BleWriteDataTask task = new BleWriteDataTask(context, indexData);
                                        BackgroundThreadManager.getInstance().addTask(task);
                                    }
                                    result = JsonTool.toJson(connectionMode);
                                    break;

                                case -118: // 0x8A
                                    // Replies of this kind carry only a result code, reported as
                                    // text.
                                    Result result3 = new Result();
                                    result3.initDataInfo(3, data);
                                    result = result3.toString();
                                    break;

                                case 0x06:
                                    // 0x06 has its top bit clear, so this text is replaced by the
                                    // matching acknowledgement built after the switch.
                                    Result result4 = new Result();
                                    result4.initDataInfo(3, data);
                                    result = result4.toString();
                                    break;

                                case -123:
                                    // DeviceSetting is a shared instance assembled from parts
                                    // marked 0x01, 0x02 and 0x83 in byte 2. Only the 0x83 part
                                    // stores the JSON through BleFactory and reports it. Errors
                                    // are caught here, so a bad part leaves the result empty while
                                    // the rest of onReceive still runs.
                                    try {
                                        DeviceSetting deviceSetting = DeviceSetting.getInstance();
                                        if (data[2] == 0x01) {
                                            deviceSetting.init_01_data(data);
                                        } else if (data[2] == 0x02) {
                                            deviceSetting.init_82_data(data);
                                        } else if (data[2] == (byte) 0x83) {
                                            deviceSetting.init_83_data(data);

                                            BleFactory.saveFirmwareInformation(context, JsonTool.toJson(deviceSetting));
                                            result = JsonTool.toJson(deviceSetting);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }
                            // For keys 0x00 to 0x7F (top bit clear), the reported result is always
                            // a Result text built from the packet, which replaces whatever the
                            // switch produced, as for the 0x01 handshake.
                            if ((dataType & (1 << 7)) == 0) {
                                KLog.d("dataType & 0x80");
                                Result ackResult = new Result();
                                ackResult.initDataInfo(3, data);
                                result = ackResult.toString();
                            }
                            // Empty results are not reported; these come from partial multi-packet
                            // streams, unmatched keys and replies with an error code.
                            if (!TextUtils.isEmpty(result)) {
                                onDataArrived(3, reportType, result);
                            }
                        }


                    } else if (sdkType == 2) {
                        if (data != null && data.length <= 3) {
                            KLog.e(" data error  length is lower " + ByteUtil.bytesToString1(data));
                        } else {
                            // Uses the same key position as type 1, decoded with layout 2. This
                            // set adds health, GNSS and ECG records but has no 0x08, 0x28, 0x29,
                            // 0x51 or 0x53 cases, so those keep the raw byte text here.
                            int dataType = data[2];
                            result = ByteUtil.bytesToString1(data);
                            switch (dataType) {
                                case 0x00://KEY_FMDEVICE_INFO
                                    FMdeviceInfo fMdeviceInfo = new FMdeviceInfo();
                                    fMdeviceInfo.parseData(2, data);
                                    result = JsonTool.toJson(fMdeviceInfo);
                                    break;
                                case 0x01://KEY_POWER
                                    Power power = new Power();
                                    power.parseData(2, data);
                                    result = JsonTool.toJson(power);
                                    break;
                                case 0x06://KEY_QUIET_MODE
                                    QuietModeInfo quiteModeInfo = new QuietModeInfo();
                                    quiteModeInfo.parseData(2, data);
                                    result = JsonTool.toJson(quiteModeInfo);
                                    break;


                                case 0x11://KEY_DEVICE_TIME
                                    DeviceTime deviceTime = new DeviceTime();
                                    deviceTime.parseData(2, data);
                                    result = JsonTool.toJson(deviceTime);
                                    break;

                                case 0x13://CMD_BLE_PARAMS
                                    IWBleParams iwBleParams = new IWBleParams();
                                    iwBleParams.parseData(2, data);
                                    result = JsonTool.toJson(iwBleParams);
                                    break;

                                case 0x15://CMD_ALARM_CLOCK

                                    result = MelsaviaAlarmClockScheduleHandler.parseAlarmClock(data);
                                    break;

                                case 0x17://SEDENTARY_INFO
                                    SedentaryInfo sedentaryInfo = new SedentaryInfo();
                                    sedentaryInfo.parseData(2, data);
                                    result = JsonTool.toJson(sedentaryInfo);
                                    break;

                                case 0x19://IWDevSetting KEY_DEV_SETTING
                                    IWDevSetting iwDevSetting = new IWDevSetting();
                                    iwDevSetting.parseData(2, data);
                                    result = JsonTool.toJson(iwDevSetting);
                                    break;

                                case 0x1A://KEY_SPORT_TYPE
                                    SportType sportType = new SportType();
                                    sportType.parseData(2, data);
                                    result = JsonTool.toJson(sportType);
                                    break;

                                case 0x1C: //KEY_SPORT_GOAL
                                    SportGoal sportGoal = new SportGoal();
                                    sportGoal.parseData(2, data);
                                    result = JsonTool.toJson(sportGoal);
                                    break;

                                case 0x1D: // 设置闹钟的schedule 应答
                                    result = MelsaviaAlarmClockScheduleHandler.parseSetScheduleResponse(data);
                                    break;

                                case 0x1E://获取闹钟的schedule
                                    result = MelsaviaAlarmClockScheduleHandler.parseSchedule(data);
                                    break;

                                case 0x21://KEY_USER_INFO
                                    IWUserInfo iwUserInfo = new IWUserInfo();
                                    iwUserInfo.parseData(2, data);
                                    result = JsonTool.toJson(iwUserInfo);
                                    break;

                                case 0x24: // 用户的心率预警设置
                                    IWHeartWarning iwHeartWarning = new IWHeartWarning();
                                    iwHeartWarning.parseData(2, data);
                                    result = JsonTool.toJson(iwHeartWarning);
                                    break;

                                case 0x40://KEY_MODEL
                                    KeyModel keyModel = new KeyModel();
                                    keyModel.parseData(2, data);
                                    result = JsonTool.toJson(keyModel);
                                    break;

                                case 0x60: // 日常健康数据
                                    HealthDailyData healthDailyData = new HealthDailyData();
                                    healthDailyData.parseData(2, data);
                                    result = JsonTool.toJson(healthDailyData);
                                    break;

                                case 0x62: // GNSS
                                    // The single byte at offset 4, read through
                                    // ByteUtil.bytesToInt, picks the record kind: 0 for an index
                                    // table, 1 for the GNSS samples. Other values keep the raw
                                    // byte text.
                                    int gnssType = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                                    if (gnssType == 0x00) { // index table
                                        IndexTable indexTable = new IndexTable();
                                        indexTable.parseData(2, data);
                                        result = JsonTool.toJson(indexTable);
                                    } else if (gnssType == 0x01) { // GNSS 数据
                                        GnssMinData gnssMinData = new GnssMinData();
                                        gnssMinData.parseData(2, data);
                                        result = JsonTool.toJson(gnssMinData);
                                    }
                                    break;

                                case 0x61: // health minute data
                                    // The same sub-kind byte as GNSS: 0 gives the index table, 1
                                    // gives minute-level health data.
                                    int healthType = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                                    if (healthType == 0x00) { // index table
                                        IndexTable indexTable = new IndexTable();
                                        indexTable.parseData(2, data);
                                        result = JsonTool.toJson(indexTable);
                                    } else if (healthType == 0x01) {
                                        HealthMinData healthMinData = new HealthMinData();
                                        healthMinData.parseData(2, data);
                                        result = JsonTool.toJson(healthMinData);
                                    }
                                    break;

                                case 0x64: // ECG
                                    // The same sub-kind byte again: 0 gives the index table, 1
                                    // gives the ECG samples.
                                    int loodType = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                                    if (loodType == 0x00) { // index table
                                        IndexTable indexTable = new IndexTable();
                                        indexTable.parseData(2, data);
                                        result = JsonTool.toJson(indexTable);
                                    } else if (loodType == 0x01) {
                                        ECG_Data ecgData = new ECG_Data();
                                        ecgData.parseData(2, data);
                                        result = JsonTool.toJson(ecgData);

                                    }
                                    break;

                            }
                            // Reports under SDK type 2 with the key as the data type; only an
                            // empty or null result is held back.
                            if (!TextUtils.isEmpty(result)) {
                                onDataArrived(2, dataType, result);
                            }
                        }

                    }


                }
            } else if ("com.melsavia.sdk.ble.BLE_NO_CALLBACK".equals(action)) {
                connectStatue(false);
            } else if ("com.melsavia.sdk.ble.service_discovered".equals(action)) {
                final String serviceUUID = intent.getStringExtra("SERVICE_UUID");
                // Passes on the UUID of the discovered service.
                onDiscoverService(serviceUUID);

            } else if ("com.melsavia.sdk.ble.characteristic_notification".equals(action)) {
                String serviceUUID = intent.getStringExtra("CHARACTER_UUID");
                onDiscoverCharacter(serviceUUID);

            } else if ("com.melsavia.sdk.ble.characteristic_write".equals(action)) {
                byte[] data = intent.getByteArrayExtra("DATA");
                // Passes the bytes from the write broadcast on to the handler's onCommonSend.
                onCommonSend(data);
            } else if ("com.melsavia.sdk.ble.BLE_CONNECT_ERROR_257".equals(action)) {
                onBluetoothError();
            } else if ("com.melsavia.sdk.ble.characteristic_changed".equals(action)) {
                String address = intent.getStringExtra("ADDRESS");
                onCharacteristicChange(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scan result is dropped without notice when no handler is set.
     */
    protected void onScanResult(WristBand resultBand) {

        if (mIDataReceiveHandler != null)
            mIDataReceiveHandler.onScanResult(resultBand);
    }

    /**
     * For type 3, enabling notifications starts the connect-mode exchange, and readiness is
     * reported later from the connect-mode reply in onReceive. The other SDK types report
     * readiness at once.
     */
    protected void onCharacteristicWriteData() {
        int sdkType = BleFactory.readSdkType(context);
        if (sdkType == 3) {
            KLog.i("getQueueSize()" + BackgroundThreadManager.getInstance().getQueueSize());
            byte[] indexData = ZGSendBluetoothCmdImpl.getInstance().setConnectMode();
            BackgroundThreadManager.getInstance().addWriteData(context, indexData);
        } else {
            mIDataReceiveHandler.onBluetoothInit();
        }
    }

    /**
     * This hook and the ones after it up to onBluetoothError forward to the handler without a null
     * check; when called from onReceive, a missing handler only ends that broadcast through its
     * catch.
     */
    protected void connectStatue(boolean connect) {

        mIDataReceiveHandler.connectStatue(connect);
    }

    protected void onCommonSend(byte[] data) {
        mIDataReceiveHandler.onCommonSend(data);
    }

    protected void onCmdReceive(byte[] data) {
        mIDataReceiveHandler.onCmdReceive(data);
    }

    protected void onDiscoverService(String serviceUUID) {

        mIDataReceiveHandler.onDiscoverService(serviceUUID);
    }

    protected void onDiscoverCharacter(String serviceUUID) {

        mIDataReceiveHandler.onDiscoverCharacter(serviceUUID);
    }

    protected void onCharacteristicChange(String address) {

        mIDataReceiveHandler.onCharacteristicChange(address);
    }

    protected void onBluetoothError() {

        mIDataReceiveHandler.onBluetoothError();
    }

    /**
     * Null-checked, so the no-callback event is dropped when no handler is set.
     */
    protected void noCallback() {
        if (mIDataReceiveHandler != null) {
            mIDataReceiveHandler.noCallback();
        }
    }

    protected void onPreConnect() {
        if (mIDataReceiveHandler != null) {
            mIDataReceiveHandler.onPreConnect();
        }
    }

    /**
     * Main reporting hook for decoded type 2 and type 3 data; it logs instead of throwing when no
     * handler is set.
     */
    protected void onDataArrived(int sdkType, int dataTpye, String result) {
        if (mIDataReceiveHandler == null) {
            KLog.e("mIDataReceiveHandler is null");
        } else
            mIDataReceiveHandler.onDataArrived(sdkType, dataTpye, result);
    }


}
