/*
 * Connects a fitness-band screen and a data callback to a bound FitpoloService, which talks to the
 * band. bindReceivers registers two local broadcast receivers and binds the service. When the
 * binding completes, the service reference is stored and connect runs with the stored
 * deviceAddress. Commands go out through the service. Their results come back as broadcasts:
 * handleOrderResult matches the order, reads the fetched data from the BandSdk singleton and hands
 * it to dataView or view. One static instance holds the context, service and deviceAddress, so
 * setDeviceAddress and bindReceivers must run before any method that uses the service.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.bandsdk.core.BandOrder;
import com.bandsdk.core.entity.BandResponse;
import com.bandsdk.core.entity.ScanDevice;
import com.bribedex.band.model.BandAlarm;
import com.bribedex.band.model.SitLongTimeAlert;
import com.bribedex.band.util.LogUtil2;
import com.bandsdk.core.manager.BandSdk;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.ItemPickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandView;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessDataCallback;
import com.bribedex.bribedex.app.services.FitpoloService;
import com.bribedex.bribedex.app.utils.Logger;
import com.velraria.sdk.model.HeartRateData;
import com.velraria.sdk.model.SleepData;
import com.velraria.sdk.model.SportData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the picker listener so that a row chosen from the scan-result dialog goes straight
 * into connect.
 */
public class FitnessBandPresenter implements ItemPickerDialogFragment.OnItemChosenListener {
    /**
     * Shared instance created by the first getInstance call. Later calls only replace the context,
     * so the FitnessDataCallback passed on those calls is not used.
     */
    private static FitnessBandPresenter instance = null;
    private Context context;
    private FitnessBandView view;
    private FitnessDataCallback dataView;
    private FitpoloService service;
    ProductType productType;
    /**
     * Set to true in onServiceConnected and cleared nowhere in this class. It reflects the service
     * binding; the band link itself is checked through isBandConnected.
     */
    public static boolean connected = false;
    /**
     * Address used by the connect that follows service binding, by isBandConnected, and in scan
     * failure reports. connect(address) does not update it.
     */
    String deviceAddress;

    /**
     * Example: a first call with activity A and callback C builds the instance with both. A later
     * call with activity B and callback D keeps C but switches the context to B.
     */
    public static FitnessBandPresenter getInstance(Context context, FitnessDataCallback view) {
        if (instance == null) {
            instance = new FitnessBandPresenter(context, view);
        }
        instance.setContext(context);
        return instance;
    }


    public FitnessBandPresenter(Context context, FitnessDataCallback view) {
        this.context = context;
        this.dataView = view;
    }

    /**
     * Only a label equal to "Life Fit", ignoring case, sets the type. Any other label leaves the
     * previous value, which is null if none was ever set.
     */
    public void setProductType(String productType) {
        if (productType.equalsIgnoreCase(ProductType.STANDARD.getLabel())) {
            this.productType = ProductType.STANDARD;
        }
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setView(FitnessBandView view) {
        this.view = view;
    }

    /**
     * Call before connect. The receivers listen on the local broadcast manager, once however often
     * this runs, and the service is bound for the whole app; the binding triggers a connect when it
     * completes.
     */
    public void bindReceivers() {
        //---------------------------------Band Service and Binding---------------------------//
        LocalBroadcastManager.getInstance(context).unregisterReceiver(orderReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver);
        // These three actions, and the five scan actions below, are exactly the ones the two
        // receivers test for; an action left out here never reaches its branch.
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_ORDER_RESULT");
        orderFilter.addAction("ACTION_ORDER_TIMEOUT");
        orderFilter.addAction("ACTION_ORDER_FINISH");
        LocalBroadcastManager.getInstance(context).registerReceiver(orderReceiver, orderFilter);

        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction("ACTION_START_SCAN");
        scanFilter.addAction("ACTION_STOP_SCAN");
        scanFilter.addAction("ACTION_CONN_SUCCESS");
        scanFilter.addAction("ACTION_CONN_FAILURE");
        scanFilter.addAction("ACTION_DISCONNECT");
        LocalBroadcastManager.getInstance(context).registerReceiver(scanReceiver, scanFilter);
        // Bind to FitpoloService
        Intent intent = new Intent(context, FitpoloService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. Binding through the
        // application context keeps the binding independent of the activity held in context.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only response code 200 is handled; any other code is ignored without a message. Each data
     * case reads from the BandSdk singleton, not from the intent. getDailySteps and getHeartRate
     * forward even empty lists, while the other data cases skip empty ones.
     */
    private void handleOrderResult(Intent intent) {
        BandOrder order = (BandOrder) intent.getSerializableExtra("order");
        BandResponse response = (BandResponse) intent.getSerializableExtra("response");
        if (200 == response.code) {
            switch (order) {
                case setSystemTime:
                    if (view != null) {
                        view.showMessage("System time set successfully");
                    }
                    break;
                case setHeartRateInterval:
                    if (view != null) {
                        view.showMessage("Heart rate interval set successfully");
                    }
                    break;
                case getDailySteps:
                    ArrayList<SportData> list2 = BandSdk.getInstance().getDailySteps();
                    if (dataView != null) {
                        dataView.onStepsLoaded(list2);
                    }
                    break;
                case getDailySleepIndex:
                case getNewDailySleepIndex:
                    ArrayList<SleepData> list1 = BandSdk.getInstance().getDailySleeps();
                    if (dataView != null) {
                        if (list1.size() != 0) {
                            // Sleep lists are delivered through onCaloriesLoaded.
                            dataView.onCaloriesLoaded(list1);
                        }
                    }
                    break;
                case getHeartRate:
                    ArrayList<HeartRateData> list = BandSdk.getInstance().getHeartRates();
                    if (dataView != null) {
                        dataView.onHeartRateLoaded(list);
                    }
                    break;
                case getTodayData:
                    // One today-data result pushes up to three separate callbacks, steps then
                    // sleep then heart rate, each only when its list is non-empty.
                    ArrayList<SportData> todayStepData = BandSdk.getInstance().getDailySteps();
                    if (dataView != null) {
                        if (todayStepData.size() != 0) {
                            dataView.onStepsLoaded(todayStepData);
                        }
                    }

                    ArrayList<SleepData> todaySleepData = BandSdk.getInstance().getDailySleeps();
                    if (dataView != null) {
                        if (todaySleepData.size() != 0) {
                            dataView.onCaloriesLoaded(todaySleepData);
                        }
                    }

                    List<HeartRateData> todayHeartRateData = BandSdk.getInstance().getHeartRates();
                    if (dataView != null) {
                        if (todayHeartRateData.size() != 0) {
                            dataView.onHeartRateLoaded(todayHeartRateData);
                        }
                    }
                    break;

                case getNewDailySteps:
                    ArrayList<SportData> stepData = BandSdk.getInstance().getDailySteps();
                    if (dataView != null) {
                        if (stepData.size() != 0) {
                            dataView.onStepsLoaded(stepData);
                        }
                    }
                    break;
                case getNewHeartRate:
                    ArrayList<HeartRateData> heartData = BandSdk.getInstance().getHeartRates();
                    if (dataView != null) {
                        if (heartData.size() != 0) {
                            dataView.onHeartRateLoaded(heartData);
                        }
                    }
                    break;

                // The battery level read from BandSdk is shown through the view's progress
                // callback.
                case getBatteryDailyStepCount:
                    LogUtil2.debug("battery power：" + BandSdk.getInstance().getBatteryPower());
                    if (view != null) {
                        view.onProgressUpdate(BandSdk.getInstance().getBatteryPower());
                    }
                    break;
                case getInnerVersion:
                    // Capability and firmware results are only logged and reach neither view.
                    LogUtil2.debug("Whether to support the same day data：" + BandSdk.getInstance().supportsTodayData());
                    LogUtil2.debug("Whether to support heart rate function：" + BandSdk.getInstance().supportsHeartRate());
                    break;
                case getFirmwareVersion:
                    LogUtil2.debug("Firmware version：" + BandSdk.getInstance().getFirmwareVersion());
                    break;
                case setBandAlarm:
                    if (view != null) {
                        view.showMessage("Alarm set successfully");
                    }
                    break;
                case setSitLongTimeAlert:
                    if (view != null) {
                        view.showMessage("Advice to sport alert set successfully");
                    }
                    break;
            }
        }
    }

    /**
     * The three action checks are independent if statements. Any exception, such as a failed cast
     * of a missing extra in handleOrderResult, is caught and printed, so one bad broadcast does
     * not escape onReceive. The finish action is what triggers the view's onSyncToday.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("ACTION_ORDER_RESULT".equals(action)) {
                    handleOrderResult(intent);
                }
                if ("ACTION_ORDER_TIMEOUT".equals(action)) {
                    LogUtil2.debug("The task order time out！");
                }
                if ("ACTION_ORDER_FINISH".equals(action)) {
                    if (view != null) {
                        view.onSyncToday();
                    }
                    LogUtil2.debug("The task is done！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Logger.logEmpty();
            // The cast works because the service hands back its in-process LocalBinder. connect
            // then uses whatever deviceAddress holds at this moment.
            FitpoloService.LocalBinder binder = (FitpoloService.LocalBinder) iBinder;
            service = binder.getService();
            connected = true;
            connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With service null, connect reports the service as not started. The methods that call
            // service directly need it to be bound again first.
            service = null;

        }
    };

    /**
     * The shake and alert setters forward to the service only when BandSdk reports the stored
     * address as connected; otherwise the view shows a not-connected message.
     */
    public void setPhoneComingShake(String shake, boolean enable) {
        if (isBandConnected()) {
            service.setPhoneComingShake(shake, enable);
        } else {
            if (view != null) {
                view.showMessage("Fitness band not connected");
            }
        }
    }

    public void setSmsComingShake(String shake, boolean enable) {
        if (isBandConnected()) {
            service.setSmsComingShake(shake, enable);
        } else {
            if (view != null) {
                view.showMessage("Fitness band not connected");
            }
        }
    }


    public void showDeviceChooser(CharSequence[] names) {
        // The cast requires the current context to be a FragmentActivity. Because getInstance and
        // setContext replace the context, it must be the activity on screen.
        ItemPickerDialogFragment f = new ItemPickerDialogFragment(this, "Select fitness band", names, 1);
        f.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is reported as a connect failure for the stored address, with a null
            // message.
            if (intent == null) {
                if (view != null) {
                    view.onConnectFailed(deviceAddress, null);
                }
                return;
            }
            Logger.logMessage(intent.toString());
            ArrayList<ScanDevice> devices = null;
            String action = intent.getAction();
            // The start of a scan needs no action here; the results come with the stop action.
            if ("ACTION_START_SCAN".equals(action)) {
            } else if ("ACTION_STOP_SCAN".equals(action)) {
                try {
                    // Each device becomes one label of the form name, space, comma, space,
                    // address. For example, a device named X at address Y is listed as "X , Y".
                    // The list order is the order of the devices extra.
                    devices = (ArrayList<ScanDevice>) intent.getSerializableExtra("devices");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CharSequence[] names = new CharSequence[devices.size()];
                    for (int i = 0; i < devices.size(); i++) {
                        names[i] = devices.get(i).name + " , " + devices.get(i).address;
                    }
                    showDeviceChooser(names);
                }
            } else if ("ACTION_CONN_SUCCESS".equals(action)) {
                if (view != null) {
                    view.onConnected();
                }
            } else if ("ACTION_CONN_FAILURE".equals(action)) {
                // A connection failure is reported with the disconnected text, and the view is
                // then reset.
                if (view != null) {
                    view.onConnectFailed(deviceAddress, "Fitness band disconnected");
                    view.resetViews();
                }
            } else if ("ACTION_DISCONNECT".equals(action)) {
                if (view != null) {
                    view.onDisconnected();
                }
            }
        }
    };

    /**
     * Needs a bound service. The view is told about the disconnect right away, separately from any
     * ACTION_DISCONNECT broadcast.
     */
    public void disconnect() {
        service.disconnect();
        if (view != null) {
            view.onDisconnected();
        }
    }

    /**
     * The checks run in order: Bluetooth enabled, then service bound, and only then onConnecting
     * and service.connect. The outcome arrives later through scanReceiver's success or failure
     * actions.
     */
    public void connect(String address) {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled() == false) {
            if (view != null) {
                view.onConnectFailed(address, context.getString(R.string.alert_bluetooth_not_enabled));
            }
            return;
        }
        if (service == null) {
            if (view != null) {
                view.onConnectFailed(address, context.getString(R.string.error_fitpolo_service_not_started));
            }
            return;
        }
        if (view != null) {
            view.onConnecting(address);
        }
        service.connect(address);
    }

    @Override
    public void onItemChosen(String address) {
        connect(address);
    }


    /**
     * The date string d becomes the start time "d 00:00" for the sleep, step and heart-rate
     * requests. A battery request is sent first. All of these require a bound service, and their
     * results arrive as order broadcasts handled in handleOrderResult.
     */
    public void syncData(String date) {
        requestBattery();
        String formattedTime = date + " 00:00";
        service.getNewDailySleeps(formattedTime);
        service.getNewDailySteps(formattedTime);
        service.getNewHeartRate(formattedTime);
    }

    /**
     * Only setShakeBand here checks the band connection; the other calls go straight to the
     * service. The stored preferences fill the sit alert: the enabled flag becomes 1 or 0, and the
     * start and end times default to empty strings. The heart-rate interval defaults to 2 when no
     * preference is stored.
     */
    public void initBandSettings() {
        setSystemTime();
        setShakeBand();
        service.setUnitType(0);
        service.setTimeFormat(1);

        SitLongTimeAlert sitLongTimeAlert = new SitLongTimeAlert();
        sitLongTimeAlert.enabled = PeoplePrefs.getBoolean2(context, "SPORT_ADVISE_ALERT", false) ? 1 : 0;
        sitLongTimeAlert.startTime = PeoplePrefs.getString3(context, "SPORT_ADVISE_ALERT_START_TIME", "");
        sitLongTimeAlert.endTime = PeoplePrefs.getString3(context, "SPORT_ADVISE_ALERT_END_TIME", "");
        service.setSitLongTimeAlert(sitLongTimeAlert);

        int hr_interval = PeoplePrefs.getInt3(context, "HR_Interval", 2);
        service.setHeartRateInterval(hr_interval);
    }

    /**
     * Maps the product label received by setProductType to a type; STANDARD is its only constant.
     */
    public enum ProductType {
        STANDARD("Life Fit");

        private String label;

        ProductType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public void requestBattery() {
        // The reply arrives as the getBatteryDailyStepCount order and is shown through
        // onProgressUpdate.
        service.getBatteryDailyStepCount();
    }

    public void setHeartRateInterval(int interval) {
        if (isBandConnected()) {
            service.setHeartRateInterval(interval);
        } else {
            if (view != null) {
                view.showMessage("Fitness band not connected");
            }
        }
    }

    public void setShakeBand() {
        if (isBandConnected()) {
            service.setShakeBand();
        } else {
            if (view != null) {
                view.showMessage("Fitness band not connected");
            }
        }
    }

    public void setSystemTime() {
        // Unlike the other setters, this one calls the service without checking the band
        // connection, so it only needs the service to be bound.
        service.setSystemTime();
    }

    public void setSitLongTimeAlert(SitLongTimeAlert alert) {
        if (isBandConnected()) {
            service.setSitLongTimeAlert(alert);
        } else {
            if (view != null) {
                view.showMessage("Fitness band not connected");
            }
        }
    }

    public void setBandAlarm(ArrayList<BandAlarm> bandAlarms) {
        if (isBandConnected()) {
            service.setBandAlarm(bandAlarms);
        } else {
            if (view != null) {
                view.showMessage("Fitness band not connected");
            }
        }
    }

    /**
     * Starts the sync from midnight seven days ago. For example, on the 10th of a month, the date
     * becomes the 3rd in yyyy-MM-dd form, and syncData requests data from "that date 00:00". The
     * view is told the sync has started before any request is sent.
     */
    public void syncLastWeek() {
        if (view != null) {
            view.onStartSync();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        Date previous7day = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        syncData(sdf.format(previous7day));
    }

    public boolean isBandConnected() {
        // Asks BandSdk about the stored deviceAddress, not the address last passed to connect.
        return BandSdk.getInstance().isConnected(context, deviceAddress);
    }

    /**
     * Call this before bindReceivers. The connect that follows service binding and every
     * isBandConnected check read this field.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
