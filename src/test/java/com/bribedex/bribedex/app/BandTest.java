/*
 * Runs the app's band features end to end under Robolectric. A simulated band put in range answers
 * scans, SDK calls and GATT writes, while a backend started for each test holds accounts, devices
 * and uploaded records. Each test signs in, registers or stores a band, and opens the pairing
 * screen, the band dashboard or the older info screen. It then checks what the screens show, what
 * the DAO tables hold, what the backend received and what the band was sent. Setup and teardown
 * both reset the static singletons, so no connection or queued task carries over between tests.
 * The helpers build on one another: scan feeds pair, storedBand feeds openDashboard, and
 * syncedBand adds bandService and pullToSync.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.TextView;

import com.bandsdk.core.manager.BandSdk;
import com.bribedex.band.model.BandAlarm;
import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.backend.FitnessEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.activities.GoalsFragment;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.fragments.FitnessBandDashboardFragment;
import com.bribedex.bribedex.app.fragments.HeartRateFragment;
import com.bribedex.bribedex.app.fragments.SleepFragment;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSports;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSportsDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.AdvancedSettingsFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.HeartRateIntervalDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.TimePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.WeekdayPickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.FitnessBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.FitpoloBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessInfoActivity;
import com.bribedex.bribedex.app.module.iwown.BluetoothUtil;
import com.bribedex.bribedex.app.module.wearables.PairDeviceFragment;
import com.bribedex.bribedex.app.module.wearables.ScannedDevicesFragment;
import com.bribedex.bribedex.app.module.wearables.WearablesFragment;
import com.bribedex.bribedex.app.services.FitpoloService;
import com.bribedex.common.PeoplePrefs;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieDataSet;
import com.melsavia.android_melsavia_ble.bluetooth.WristBandDevice;
import com.melsavia.blemidautumn.Constants;
import com.melsavia.blemidautumn.bluetooth.BaseBleReceiver;
import com.melsavia.blemidautumn.bluetooth.impl.BleImpl;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;
import com.melsavia.blemidautumn.task.MessageTask;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.devices.Wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wristband: pairing one, its dashboard synced from the band and the backend, the older band
 * screen, and the band vibrating on a call or an SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    /**
     * The one address every test's band uses. The backend device, the stored Wearable, the GATT
     * device and Wristband.find all key on it, so they all meet on the same band.
     */
    private static final String MAC = "C4:7C:8D:00:B0:01";

    /**
     * A new server for each test, from start. Helpers reach its device list and uploads through
     * DeviceEndpoints and FitnessEndpoints.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        // Bluetooth is switched on so pairing and sync don't stop at the enable request;
        // syncNeedsBluetoothAndTheBand turns it off itself to test that branch.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Reset runs before and after each test, so a test that fails midway can't leave a
        // connected band or a live presenter for the next one.
        freshProcess();
    }

    @After
    public void stop() {
        freshProcess();
    }

    /** No band in range, and the band singletons as a newly started app has them. */
    private static void freshProcess() {
        // The range is cleared first, so no band answers a scan or a GATT connection until a test
        // puts one in range again.
        Wristband.clearRange();
        BandSdk.getInstance().disconnect();
        // Each presenter, device and BLE singleton is nulled by reflection and the connected flags
        // set back to false, so the next getInstance builds a new object as at process start;
        // nulling LocalBroadcastManager's instance also drops receivers that earlier activities
        // registered.
        ReflectionHelpers.setStaticField(WearableBandPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(FitnessBandPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(FitnessBandPresenter.class, "connected", false);
        ReflectionHelpers.setStaticField(WristBandDevice.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FitpoloBandPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(FitpoloBandPresenter.class, "serviceConnected", false);
        ReflectionHelpers.setStaticField(BaseBleReceiver.class, "instance", null);
        ReflectionHelpers.setStaticField(BleService.class, "runningBle", null);
        ReflectionHelpers.setStaticField(MessageTask.class, "instance", null);
        // Pointed at the current test's application rather than nulled, so the static context
        // doesn't keep the previous test's application object.
        ReflectionHelpers.setStaticField(BluetoothUtil.class, "context", RuntimeEnvironment.getApplication());
        // Tasks an earlier test left on the background thread manager are dropped so they can't
        // run against the new test's state.
        BackgroundThreadManager.getInstance().clearQueue();
    }

    /** The radio: while the phone scans, each band in range answers with its name and address. */
    private static void advertise() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Results delivered before the app has registered an LE scan callback would reach nobody,
        // so this waits for at least one.
        TestHost.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Each band in range goes to every registered callback with a fixed RSSI of -60 and an
        // empty scan record; the name is set on the shadow device first so the app reads it from
        // the device.
        for (Wristband band : Wristband.inRange()) {
            BluetoothDevice device = adapter.getRemoteDevice(band.getAddress());
            shadowOf(device).setName(band.getName());
            for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                callback.onLeScan(device, -60, new byte[0]);
            }
        }
    }

    /** A finger tap on the list's row (the lists take taps through a touch listener). */
    private static void tap(RecyclerView list, int position) throws Exception {
        // The tap goes to the row's centre, which only means something once the row is bound and
        // laid out with a height.
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getHeight() > 0);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // For example a row with top 100 and height 60 is tapped at y = 130.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a short tap; both go through the list's
        // dispatchTouchEvent so its touch listener sees them.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
    }

    private static Fragment shown(FragmentActivity activity, Class<?> type) throws Exception {
        // The fragment on top is whatever occupies frame_container, read again on each check
        // because transactions replace it after the click that asks for them.
        Callable<Fragment> top = () -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Waits for both the type and a created view, so callers can look up child views at once.
        TestHost.waitFor(() -> type.isInstance(top.call()) && top.call().getView() != null);
        return top.call();
    }

    /** Device menu → "Life Fit" → the 10-second scan, run out on the looper's clock. */
    private static ScannedDevicesFragment scan(WearablesActivity pairing) throws Exception {
        // Row 0 of the device menu.
        return scan(pairing, 0);
    }

    /** Pairs the band that the scan from the card in that row finds, under the name. */
    private static void pair(WearablesActivity pairing, int row, String name) throws Exception {
        // Names only the first found row, so callers keep a single band in range.
        View found = scan(pairing, row).getView();
        RecyclerView list = (RecyclerView) found.findViewById(R.id.recyclerView);
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etName)).setText(name);
        // Saving finishes the pairing activity with the band in its result, as pairBand checks.
        found.findViewById(R.id.buttonSave).performClick();
    }

    /** Device menu → the card in that row → the 10-second scan. */
    private static ScannedDevicesFragment scan(WearablesActivity pairing, int row) throws Exception {
        // The card tap opens the pair-device screen; advertise runs only after it is up and itself
        // waits for a scan callback.
        View menu = shown(pairing, WearablesFragment.class).getView();
        tap((RecyclerView) menu.findViewById(R.id.recyclerView), row);
        shown(pairing, PairDeviceFragment.class);
        advertise();
        // Advancing the main looper's clock by 11 seconds runs past the 10-second scan, so the
        // results screen appears without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return (ScannedDevicesFragment) shown(pairing, ScannedDevicesFragment.class);
    }

    @Test
    public void pairBand() throws Exception {
        TestHost.signIn("Ada");
        Wristband.putInRange(MAC, "Life Fit");
        WearablesActivity pairing = Robolectric.buildActivity(WearablesActivity.class).setup().get();
        View found = scan(pairing).getView();
        // With one band advertised, the count reads 1 and the row shows the advertised name.
        assertEquals("1 Devices Found!", text(found, R.id.tvNoOfDevices));
        RecyclerView list = (RecyclerView) found.findViewById(R.id.recyclerView);
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Life Fit", text(row, R.id.tvName));
        ((EditText) row.findViewById(R.id.etName)).setText("My band");
        found.findViewById(R.id.buttonSave).performClick();

        // Saving finishes with result code 106; the extras carry the address, the type id as the
        // string "2006", the model, the name typed in and the newly-added flag, and exactly one
        // Wearable row is stored.
        assertTrue(pairing.isFinishing());
        assertEquals(106, shadowOf(pairing).getResultCode());
        Intent result = shadowOf(pairing).getResultIntent();
        assertEquals(MAC, result.getStringExtra("KEY_MAC_ID"));
        assertEquals("2006", result.getStringExtra("KEY_TYPE_ID"));
        assertEquals("Life Fit", result.getStringExtra("KEY_BAND_MODEL"));
        assertEquals("My band", result.getStringExtra("KEY_BAND_NAME"));
        assertTrue(result.getBooleanExtra("KEY_NEWLY_ADDED", false));
        List<Wearable> stored = BribedexApplication.getInstance().getDaoSession().getWearableDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals(MAC, stored.get(0).getDevice_id());
        assertEquals("My band", stored.get(0).getDevice_name());
    }

    @Test
    public void scanFindsNothing() throws Exception {
        TestHost.signIn("Bob");
        WearablesActivity pairing = Robolectric.buildActivity(WearablesActivity.class).setup().get();
        View found = scan(pairing).getView();
        // With nothing found there is no row to name, so saving shows the name prompt, leaves the
        // activity open and stores nothing.
        assertEquals("0 Devices Found!", text(found, R.id.tvNoOfDevices));
        found.findViewById(R.id.buttonSave).performClick();
        TestHost.waitFor(() -> shows(pairing, "Please Enter device name"));
        assertFalse(pairing.isFinishing());
        assertTrue(BribedexApplication.getInstance().getDaoSession().getWearableDao().loadAll().isEmpty());
    }

    /**
     * The phone, which has Bluetooth LE, starts the app's band services when they are bound, as
     * the manifest declares them.
     */
    private static void bandService() {
        // Marks the phone as LE-capable, then maps each of the two services' Intents to the binder
        // of an instance set up through Robolectric, so the app's bindService calls connect to
        // them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        for (Class<? extends Service> type : Arrays.asList(FitpoloService.class, BleService.class)) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), Robolectric.setupService(type).onBind(null));
        }
    }

    /**
     * The radio between the app's GATT link and the band in range under MAC (a "Life Win"): the
     * band's main service, the link made, and what the app writes answered with notifications.
     * The phone is on the equator, where the backend's weather gives 30°C.
     */
    private static void gattRadio() {
        // Location is granted and the position set so the app can fetch weather for it; the GATT
        // tests then expect 30 to reach the band.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsTest.at(0, 36.8);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // Runs when the app connects to this device. The band is looked up at that moment, so a
        // test with nothing in range gets no services and no connected callback, which is how
        // lifeWinOutOfRange ends disconnected.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            Wristband band = Wristband.find(MAC);
            if (band == null) {
                return;
            }
            // The main service UUID follows the band's name: the colour model gets the ZG service,
            // any other name the custom one.
            BluetoothGattService service = new BluetoothGattService("Life Win Colour".equals(band.getName())
                    ? Constants.ZGUUID.BAND_SERVICE_MAIN_ZG : Constants.CustomUUID.BAND_SERVICE_MAIN, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // Characteristic UUIDs are random on each connection and only their properties tell
            // them apart: one is writable, the other notifies and carries the client configuration
            // descriptor that the app writes.
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(BleImpl.CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            // The app's own callback is kept and a wrapper is installed in its place; discovery
            // and descriptor writes pass straight through.
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onServicesDiscovered(BluetoothGatt link, int status) {
                    app.onServicesDiscovered(link, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt link, BluetoothGattDescriptor descriptor, int status) {
                    app.onDescriptorWrite(link, descriptor, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt link, BluetoothGattCharacteristic written, int status) {
                    // After each write reaches the app, the band's answer to the written bytes is
                    // delivered one packet at a time as notifications on the notify
                    // characteristic, in order and on the same thread; an empty answer sends
                    // nothing.
                    app.onCharacteristicWrite(link, written, status);
                    for (byte[] packet : band.answer(written.getValue())) {
                        notify.setValue(packet);
                        app.onCharacteristicChanged(link, notify);
                    }
                }
            });
            // Posted to the main looper rather than called here, so the connected state arrives
            // after connectGatt has returned and the app holds the gatt object.
            new Handler(Looper.getMainLooper()).post(() ->
                    app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        });
    }

    /** A "Life Fit" band registered to the account on the backend. */
    private DeviceEndpoints.Device registeredBand(Accounts.Account owner) {
        return registeredBand(owner, "Life Fit");
    }

    private DeviceEndpoints.Device registeredBand(Accounts.Account owner, String model) {
        // Adds the device under the owner's id and fills in the fields the app reads. Type 2006
        // matches the id the pairing result carries, and the model doubles as the category.
        DeviceEndpoints.Device device = DeviceEndpoints.devices(server).add(owner.id, MAC);
        device.deviceName = "My band";
        device.deviceTypeId = 2006;
        device.model = model;
        device.category = model;
        return device;
    }

    /** A "Life Fit" band registered to the account on the backend and stored on the phone. */
    private Wearable storedBand(Accounts.Account owner) {
        return storedBand(owner, "Life Fit");
    }

    private Wearable storedBand(Accounts.Account owner, String model) {
        DeviceEndpoints.Device device = registeredBand(owner, model);
        // The backend's device id is copied into the phone's row, so the dashboard's backend calls
        // for that id reach the same device; the address and name match the backend's.
        Wearable band = new Wearable();
        band.setBribedex_device_id(device.bribedexDeviceId);
        band.setDevice_id(MAC);
        band.setDevice_name("My band");
        band.setDevice_type_id(2006);
        band.setModel(model);
        band.setCategory(model);
        BribedexApplication.getInstance().getDaoSession().getWearableDao().insertOrReplace(band);
        return band;
    }

    /** The band dashboard, opened with the extras its callers send. */
    private static FitnessDashboardActivity openDashboard(Wearable band) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessDashboardActivity.class);
        intent.putExtra("KEY_BRIBEDEX_DEVICE_ID", band.getBribedex_device_id());
        intent.putExtra("KEY_MAC_ID", band.getDevice_id());
        // The type id goes as a string (2006 becomes "2006"), the same form the pairing result
        // uses for KEY_TYPE_ID.
        intent.putExtra("KEY_TYPE_ID", "" + band.getDevice_type_id());
        intent.putExtra("KEY_BAND_MODEL", band.getModel());
        intent.putExtra("KEY_BAND_NAME", band.getDevice_name());
        return Robolectric.buildActivity(FitnessDashboardActivity.class, intent).setup().get();
    }

    /** Pulls the dashboard down to sync, and waits until the band's records are read. */
    private static void pullToSync(FitnessDashboardActivity dashboard) throws Exception {
        pull(dashboard);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_refresh_layout);
        // Done when the band's last-update time is saved and the spinner has stopped; a failed
        // sync leaves that pref null, as syncNeedsBluetoothAndTheBand asserts.
        TestHost.waitFor(() -> PeoplePrefs.getString(dashboard, "LAST_UPDATED_DT_BAND", null) != null
                && !swipe.isRefreshing());
    }

    private static void pull(FitnessDashboardActivity dashboard) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing(true) doesn't notify the listener, so the private listener is read by
        // reflection and called directly, the same call a real pull gesture makes.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

    private static String day(int daysAgo) {
        // Counts back whole local calendar days, so day(1) is always the day before day(0), even
        // across a month or year end.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** Seconds since the epoch of a local "yyyy-MM-dd HH:mm". */
    private static double seconds(String time) throws Exception {
        // getTime() / 1000 divides the long millisecond count as integers before widening to
        // double; input has minutes only, so nothing is lost. Parsed in the JVM's default zone,
        // matching day()'s local dates.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime() / 1000;
    }

    /** Yesterday's records, uploaded earlier for the band through the backend's sync endpoints. */
    private static void uploadedYesterday(Accounts.Account owner, Wearable band) throws Exception {
        // Yesterday has 4200 steps, heart readings 60 and 75 (average 67.5, shown as 67) and a
        // night from 22:00 two days ago to 05:00 yesterday, 7:00 in all, with one deep segment.
        String date = day(1);
        JSONObject activities = new JSONObject().put("Bribedex_device_id", band.getBribedex_device_id())
                .put("activities", new JSONArray().put(new JSONObject().put("date_of_activity", seconds(date + " 00:00"))
                        .put("total_steps", 4200).put("total_calories", 180).put("total_distance", 2900).put("total_duration", 40)));
        // Posted straight to the sync endpoints, so these records exist on the backend and never
        // on the phone.
        TestHost.post("api/devices/fitness/sync/activities/" + owner.id, activities);
        JSONObject heart = new JSONObject().put("Bribedex_device_id", band.getBribedex_device_id())
                .put("heart_rate", new JSONArray()
                        .put(new JSONObject().put("time", seconds(date + " 07:00")).put("value", 60))
                        .put(new JSONObject().put("time", seconds(date + " 18:00")).put("value", 75)));
        TestHost.post("api/devices/fitness/sync/heart/" + owner.id, heart);
        JSONObject sleep = new JSONObject().put("Bribedex_device_id", band.getBribedex_device_id())
                .put("sleep_activity", new JSONArray().put(new JSONObject()
                        .put("bed_time", seconds(day(2) + " 22:00")).put("wakeup_time", seconds(date + " 05:00"))
                        .put("deep", 200).put("light", 200).put("awake", 20)
                        .put("data", new JSONArray().put(new JSONObject().put("type", "deep")
                                .put("start_time", seconds(day(2) + " 22:00")).put("end_time", seconds(date + " 01:20"))))));
        TestHost.post("api/devices/fitness/sync/sleep/" + owner.id, sleep);
    }

    @Test
    public void bandDashboard() throws Exception {
        Accounts.Account me = TestHost.signIn("Eve");
        Wearable band = storedBand(me);
        String today = day(0);
        // Today on the band: 7500 steps and 310 calories, a night from 23:00 to 06:30 (7:30), and
        // readings 64, 80 and 71, whose average 215 / 3 = 71.67 shows as 71.
        Wristband.putInRange(MAC, "Life Fit").setBattery(80)
                .addDailySteps(today, 7500, 5230, 310, 64)
                .addSleep(day(1) + " 23:00", today + " 06:30", "01", "10", "10", "00")
                .addHeartRate(today + " 08:15", 64)
                .addHeartRate(today + " 09:30", 80)
                .addHeartRate(today + " 12:45", 71);
        uploadedYesterday(me, band);
        // Today's 1500 ml of water exists only on the backend, so the first screen check can pass
        // only by fetching it, and it shows as 1.5.
        TestHost.post("api/user/dailyintake/update/" + me.id, new JSONObject().put("daily_intake", new JSONArray()
                .put(new JSONObject().put("timestamp", seconds(today + " 00:00")).put("water", 1500))));

        // Nothing of today on the phone yet: the day's figures are asked of the backend.
        FitnessDashboardActivity dashboard = openDashboard(band);
        View screen = shown(dashboard, FitnessBandDashboardFragment.class).getView();
        TestHost.waitFor(() -> "1.5/3.0L".equals(text(screen, R.id.tvWater)));

        // The sync reads the band into the fitness tables, and the screen shows today from them.
        bandService();
        pullToSync(dashboard);
        assertEquals("80%", text(dashboard.findViewById(R.id.toolbar), R.id.tvBattery));
        // The order is set by figures: steps, calories, heart-rate max, average and min, sleep,
        // then water.
        assertEquals(Arrays.asList("7500", "310", "80", "71", "64", "7:30", "1.5/3.0L"), figures(screen));
        DaoSession tables = BribedexApplication.getInstance().getDaoSession();
        // One daily activity row, one row per heart reading, and four sleep rows from the four
        // segment codes given to addSleep.
        assertEquals(1, tables.getSportActivitiesInfoDao().loadAll().size());
        assertEquals(3, tables.getLHeartRateDao().loadAll().size());
        double noon = seconds(today + " 12:45");
        // Reading times are stored as epoch seconds and match seconds() for 12:45 exactly.
        assertTrue(tables.getLHeartRateDao().loadAll().stream().anyMatch(rate -> rate.getTime() == noon));
        assertEquals(4, tables.getLSleepDataDao().loadAll().size());

        // The heart-rate drill-down shows the day's readings.
        screen.findViewById(R.id.layoutHR).performClick();
        View heart = shown(dashboard, HeartRateFragment.class).getView();
        // Max, average and min of 64, 80 and 71.
        assertEquals(Arrays.asList("80", "71", "64"), Arrays.asList(text(heart, R.id.tvHRMax),
                text(heart, R.id.tvHRavg), text(heart, R.id.tvHRmin)));
        dashboard.onBackPressed();

        // The sleep drill-down shows the night that ended that day.
        shown(dashboard, FitnessBandDashboardFragment.class).getView().findViewById(R.id.layoutSleep).performClick();
        View sleep = shown(dashboard, SleepFragment.class).getView();
        // Bed and wake times show in 12-hour form: 23:00 shows as 11:00.
        assertEquals(Arrays.asList("Total sleep : 7:30 hrs", "11:00", "06:30"), Arrays.asList(text(sleep, R.id.tvTotalSleep),
                text(sleep, R.id.tvBedTime), text(sleep, R.id.tvWakeupTime)));
        dashboard.onBackPressed();

        // Yesterday is not on the phone, so it comes from the backend.
        View back = shown(dashboard, FitnessBandDashboardFragment.class).getView();
        // Waits for today's figures on the restored dashboard, so the previous-date tap steps back
        // from today.
        TestHost.waitFor(() -> "7500".equals(text(back, R.id.tvSteps)));
        back.findViewById(R.id.ivPreviousDate).performClick();
        // Yesterday counts as loaded only when its steps, max heart rate and sleep (22:00 to 05:00
        // is 7:00) are all shown.
        TestHost.waitFor(() -> "4200".equals(text(back, R.id.tvSteps)) && "75".equals(text(back, R.id.tvHRMax))
                && "7:00".equals(text(back, R.id.tvSleep)));
        // 67 is the truncated average of 60 and 75; subList(0, 6) leaves out water.
        assertEquals(Arrays.asList("4200", "180", "75", "67", "60", "7:00"), figures(back).subList(0, 6));
        // Its sleep drill-down shows the same night, not the one that began that evening.
        back.findViewById(R.id.layoutSleep).performClick();
        View night = shown(dashboard, SleepFragment.class).getView();
        // "0" is the bed time shown before the night has loaded.
        TestHost.waitFor(() -> !"0".equals(text(night, R.id.tvBedTime)));
        // 22:00 two days ago shows as 10:00, with waking at 05:00.
        assertEquals(Arrays.asList("Total sleep : 7:00 hrs", "10:00", "05:00"), Arrays.asList(text(night, R.id.tvTotalSleep),
                text(night, R.id.tvBedTime), text(night, R.id.tvWakeupTime)));

        // The day before has a night without segments: no sleep is shown, first from the
        // backend, then from the phone.
        TestHost.post("api/devices/fitness/sync/activities/" + me.id, new JSONObject().put("Bribedex_device_id", band.getBribedex_device_id())
                .put("activities", new JSONArray().put(new JSONObject().put("date_of_activity", seconds(day(2) + " 00:00"))
                        .put("total_steps", 3100).put("total_calories", 120).put("total_distance", 2000).put("total_duration", 30))));
        TestHost.post("api/devices/fitness/sync/sleep/" + me.id, new JSONObject().put("Bribedex_device_id", band.getBribedex_device_id())
                .put("sleep_activity", new JSONArray().put(new JSONObject().put("bed_time", seconds(day(3) + " 22:00"))
                        .put("wakeup_time", seconds(day(2) + " 05:00")).put("data", new JSONArray()))));
        dashboard.onBackPressed();
        View before = shown(dashboard, FitnessBandDashboardFragment.class).getView();
        // Two taps back reach two days ago; the next, then previous, taps visit that date again,
        // and the figures are checked on that second visit.
        before.findViewById(R.id.ivPreviousDate).performClick();
        before.findViewById(R.id.ivPreviousDate).performClick();
        TestHost.waitFor(() -> "3100".equals(text(before, R.id.tvSteps)));
        before.findViewById(R.id.ivNextDate).performClick();
        TestHost.waitFor(() -> "4200".equals(text(before, R.id.tvSteps)));
        before.findViewById(R.id.ivPreviousDate).performClick();
        // With no segments, sleep shows 0 even though the night has bed and wake times.
        assertEquals(Arrays.asList("3100", "0"), Arrays.asList(text(before, R.id.tvSteps), text(before, R.id.tvSleep)));
        before.findViewById(R.id.layoutSleep).performClick();
        // The drill-down agrees with the dashboard: a total of 0 hrs.
        assertEquals("Total sleep : 0 hrs", text(shown(dashboard, SleepFragment.class).getView(), R.id.tvTotalSleep));
    }

    @Test
    public void syncNeedsBluetoothAndTheBand() throws Exception {
        Accounts.Account me = TestHost.signIn("Liz");
        Wearable band = storedBand(me);
        bandService();
        FitnessDashboardActivity dashboard = openDashboard(band);
        View screen = shown(dashboard, FitnessBandDashboardFragment.class).getView();

        // With Bluetooth off, pulling asks the user to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        pull(dashboard);
        // The pull starts the system's enable request for a result instead of syncing.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());

        // With the band out of range, the connection fails and nothing is synced.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        pull(dashboard);
        TestHost.waitFor(() -> shows(dashboard, "Fitness band disconnected"));
        // The spinner stops, steps stay at 0 and no last-update time is saved.
        assertFalse(((SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals("0", text(screen, R.id.tvSteps));
        assertNull(PeoplePrefs.getString(dashboard, "LAST_UPDATED_DT_BAND", null));
    }

    /** The band settings, opened with the toolbar's gear. */
    private static View settings(FitnessDashboardActivity dashboard) throws Exception {
        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // The gear exists only once the toolbar menu is inflated; it is then fired as a menu
        // action rather than a view click.
        TestHost.waitFor(() -> menu.findItem(R.id.action_fitness_band_settings) != null);
        menu.performIdentifierAction(R.id.action_fitness_band_settings, 0);
        return shown(dashboard, AdvancedSettingsFragment.class).getView();
    }

    /** A band alarm set in the settings: its time, then its days (0 is Sunday). */
    private static void alarm(FitnessDashboardActivity dashboard, View settings, int hour, int minute, int... days)
            throws Exception {
        // The time picker comes first, then the weekday list; each day position is clicked in the
        // list before the positive button applies them.
        settings.findViewById(R.id.ctvSetBandAlarm).performClick();
        pickTime(dashboard, hour, minute);
        AlertDialog picker = dialog(dashboard, WeekdayPickerDialogFragment.class);
        for (int day : days) {
            picker.getListView().performItemClick(null, day, day);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pickTime(FitnessDashboardActivity dashboard, int hour, int minute) throws Exception {
        // A picker shown before this one is gone once the looper has run its dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog time = dialog(dashboard, TimePickerDialogFragment.class);
        TimePicker picker = (TimePicker) time.findViewById(R.id.dialog_time_picker);
        // Values are 24-hour: 18 with 0 is six in the evening.
        picker.setHour(hour);
        picker.setMinute(minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The dashboard of a band of the model stored on the phone, synced by a pull. */
    private FitnessDashboardActivity syncedBand(Accounts.Account owner, String model) throws Exception {
        Wearable band = storedBand(owner, model);
        bandService();
        FitnessDashboardActivity dashboard = openDashboard(band);
        shown(dashboard, FitnessBandDashboardFragment.class);
        pullToSync(dashboard);
        return dashboard;
    }

    private static AlertDialog dialog(FitnessDashboardActivity dashboard, Class<?> type) throws Exception {
        // The dialog fragments here are shown under the empty tag, so the latest one is found by
        // it; the wait ends once it has the asked-for type and its dialog is showing.
        Callable<Fragment> top = () -> dashboard.getSupportFragmentManager().findFragmentByTag("");
        TestHost.waitFor(() -> type.isInstance(top.call()) && ((DialogFragment) top.call()).getDialog() != null
                && ((DialogFragment) top.call()).getDialog().isShowing());
        return (AlertDialog) ((DialogFragment) top.call()).getDialog();
    }

    @Test
    public void bandSettings() throws Exception {
        Accounts.Account me = TestHost.signIn("Ivy");
        Wristband wristband = Wristband.putInRange(MAC, "Life Fit");
        FitnessDashboardActivity dashboard = syncedBand(me, "Life Fit");

        // Settings (the toolbar's gear) → band alarm: a time, then the days.
        alarm(dashboard, settings(dashboard), 7, 30, 0, 4);
        TestHost.waitFor(() -> wristband.getReceived("setBandAlarm") != null);
        List<?> alarms = (List<?>) wristband.getReceived("setBandAlarm");
        assertEquals(1, alarms.size());
        // The hour is sent without a leading zero: 7:30, not 07:30.
        assertEquals("7:30", ((BandAlarm) alarms.get(0)).time);
        assertEquals("11000100", ((BandAlarm) alarms.get(0)).state);

        // A picker left open when the system rebuilds the screen closes.
        shown(dashboard, AdvancedSettingsFragment.class).getView().findViewById(R.id.ctvSetHeartRateInterval).performClick();
        dialog(dashboard, HeartRateIntervalDialogFragment.class);
        // After the rebuild nothing is left under the empty tag, so the interval picker doesn't
        // come back.
        assertNull(TestHost.rebuild(dashboard).getSupportFragmentManager().findFragmentByTag(""));

        // The settings' bin removes the band; with no band left, the pairing screen opens.
        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // With settings on top, the same menu id acts as the bin and asks for confirmation; the
        // positive button removes the band from the phone and from the backend.
        menu.performIdentifierAction(R.id.action_fitness_band_settings, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> BribedexApplication.getInstance().getDaoSession().getWearableDao().loadAll().isEmpty());
        assertNull(DeviceEndpoints.devices(server).byDeviceId(me.id, MAC));
        // With no band left, the dashboard starts pairing for a result.
        Intent next = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(WearablesActivity.class.getName(), next.getComponent().getClassName());

        // Pairing the band again brings the dashboard back to it.
        WearablesActivity pairing = Robolectric.buildActivity(WearablesActivity.class, next).setup().get();
        pair(pairing, 0, "Band again");
        // The pairing result is handed back as the system would deliver it, so the dashboard's
        // onActivityResult can show the new name.
        shadowOf(dashboard).receiveResult(next, shadowOf(pairing).getResultCode(), shadowOf(pairing).getResultIntent());
        TestHost.waitFor(() -> "Band again".equals(text(dashboard.findViewById(R.id.toolbar), R.id.tvWearableName)));
        shown(dashboard, FitnessBandDashboardFragment.class);
    }

    /** An incoming call from the number, as the phone announces it. */
    private static void ring(String number) {
        // The ringing state and the caller's number go out in the extras that TelephonyManager
        // defines for PHONE_STATE.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** An SMS-DELIVER from +254711000111 saying "Hi", as the radio hands it over. */
    private static void smsFrom254711000111() {
        // The hex fields are joined into one PDU string and each pair of characters becomes one
        // byte, so a string of 2n characters gives n bytes.
        String hex = "00" + "04" + "0C91527411001011" + "00" + "00" + "52213121000000" + "02" + "C834";
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Bundle sms = new Bundle();
        // The pdus extra holds one PDU in an Object array, and format names 3GPP, the shape the
        // platform's SMS_RECEIVED broadcast has.
        sms.putSerializable("pdus", new Object[]{pdu});
        sms.putString("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(sms));
    }

    @Test
    public void goalsTabSavesAndUploadsGoals() throws Exception {
        Accounts.Account me = TestHost.signIn("Gus");
        FitnessDashboardActivity dashboard = openDashboard(storedBand(me));
        // The goals tab is reached through the bottom navigation, not the toolbar.
        dashboard.findViewById(R.id.navigationView).findViewById(R.id.navigation_goals).performClick();
        View goals = shown(dashboard, GoalsFragment.class).getView();
        // 5000 is the steps goal shown before any has been set.
        assertEquals("5000", ((EditText) goals.findViewById(R.id.etGoalSteps)).getText().toString());
        ((EditText) goals.findViewById(R.id.etGoalSteps)).setText("9000");
        goals.findViewById(R.id.buttonSaveGoals).performClick();
        // Waits until the upload flag is set, then checks that the backend profile now holds 9000.
        TestHost.waitFor(() -> PeoplePrefs.getBoolean2(dashboard, "GOAL_UPLOADED", false));
        assertEquals(9000, me.profile.getJSONObject("goals").getInt("steps"));
    }

    @Test
    public void callAndSmsVibrateBand() throws Exception {
        Accounts.Account me = TestHost.signIn("Joy");
        Wristband wristband = Wristband.putInRange(MAC, "Life Fit");
        FitnessDashboardActivity dashboard = syncedBand(me, "Life Fit");

        ring("0722000333");
        TestHost.waitFor(() -> wristband.getReceived("setPhoneComingShake") != null);
        // The band gets the caller's number as the broadcast gave it, along with the flag true.
        assertEquals(Arrays.asList("0722000333", true), Arrays.asList((Object[]) wristband.getReceived("setPhoneComingShake")));

        smsFrom254711000111();
        TestHost.waitFor(() -> wristband.getReceived("setSmsComingShake") != null);
        // The SMS sender reaches the band in international form, with a plus.
        assertEquals(Arrays.asList("+254711000111", true), Arrays.asList((Object[]) wristband.getReceived("setSmsComingShake")));

        // With the call reminder switched off in the band's settings, a call leaves the band still.
        settings(dashboard).findViewById(R.id.switchCallReminder).performClick();
        ring("0733000444");
        // Idling runs the broadcast and anything it posts before the check, so the band still
        // having the first number shows the second call was not sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0722000333", ((Object[]) wristband.getReceived("setPhoneComingShake"))[0]);
    }

    @Test
    public void olderBandScreen() throws Exception {
        Accounts.Account me = TestHost.signIn("Kim");
        // Only registered on the backend, not stored on the phone; the wearables list below still
        // has to show one row.
        registeredBand(me);
        String today = day(0);
        Wristband.putInRange(MAC, "Life Fit")
                .addDailySteps(today, 7500, 5230, 310, 64)
                .addSleep(day(1) + " 23:00", today + " 06:30", "01", "10", "10", "00")
                .addHeartRate(today + " 08:15", 64)
                .addHeartRate(today + " 09:30", 80);
        bandService();
        // The user's goals, which the home screen receives with the profile.
        me.profile.put("goals", new JSONObject().put("steps", 9000).put("weight", 0).put("water_intake", 3000)
                .put("calories", 500).put("distance", 1000).put("sleep", "7"));

        // Home screen → Settings (menu) → wearables → the band's row.
        SettingsActivity settings = DevicesTest.openWearables();
        // Waiting for the calories goal of 500 to be saved makes sure the charts are drawn against
        // these goals and not defaults.
        TestHost.waitFor(() -> PeoplePrefs.getInt(settings, "GOAL_CAL", 0) == 500);
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row tap only starts an intent; that intent is built into a real activity here.
        FitnessInfoActivity info = Robolectric.buildActivity(FitnessInfoActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // The screen connects to the band, syncs, and its tabs show today from the fitness tables.
        TestHost.waitFor(() -> info.findViewById(R.id.ctvInfo1) != null
                && !text(info.getWindow().getDecorView(), R.id.ctvInfo1).isEmpty());
        // Steps and calories are charted against the goals: 7500 done, 1500 to go; 310 burned, 190 to go.
        PieDataSet steps = ((PieChart) info.findViewById(R.id.stepsChart)).getData().getDataSetByIndex(0);
        // Each pie has two slices: 9000 - 7500 = 1500 steps remain, so the set's min and max are
        // 1500 and 7500.
        assertEquals(Arrays.asList(1500f, 7500f), Arrays.asList(steps.getYMin(), steps.getYMax()));
        PieDataSet calories = ((PieChart) info.findViewById(R.id.caloriesBurnedChart)).getData().getDataSetByIndex(0);
        // Calories: 500 - 310 = 190 to go.
        assertEquals(Arrays.asList(190f, 310f), Arrays.asList(calories.getYMin(), calories.getYMax()));
        LineData heart = ((LineChart) info.findViewById(R.id.chartHeartRate)).getData();
        // The heart chart spans the two readings, 64 to 80.
        assertEquals(Arrays.asList(64f, 80f), Arrays.asList(heart.getYMin(), heart.getYMax()));
        // 23:00 to 06:30 is 7 hrs 30 min.
        assertTrue(text(info.getWindow().getDecorView(), R.id.ctvInfo1).endsWith(" Total : 7 hrs 30 min"));
        assertEquals(" Deep sleep : 0 hrs 10 min\n Light sleep : 0 hrs 05 min\n Awake : 0 hrs 05 min",
                text(info.getWindow().getDecorView(), R.id.ctvInfo2));
    }

    /** A band in range under MAC that holds today's steps, last night's sleep and three heart rates. */
    private static Wristband bandWithToday(String name, int steps, int calories) {
        String today = day(0);
        // Distance and duration are fixed; steps and calories are parameters so each GATT test can
        // tell its own band's figures apart.
        return Wristband.putInRange(MAC, name)
                .addDailySteps(today, steps, 4100, calories, 50)
                .addSleep(day(1) + " 23:00", today + " 06:30", "01", "10", "10", "00")
                .addHeartRate(today + " 08:15", 64)
                .addHeartRate(today + " 09:30", 80)
                .addHeartRate(today + " 10:45", 71);
    }

    /** The band paired from the card in that row, over GATT, and its new dashboard synced by a pull. */
    private static View pairedAndSynced(int row, String model) throws Exception {
        // The GATT radio and the services are set up before pairing, so the dashboard's pull can
        // reach the band.
        gattRadio();
        bandService();
        pair(Robolectric.buildActivity(WearablesActivity.class).setup().get(), row, "Win band");
        // The first stored band is the one just paired, since these tests store no other; its
        // model must be the one the chosen card gives.
        Wearable paired = BribedexApplication.getInstance().getDaoSession().getWearableDao().loadAll().get(0);
        assertEquals(model, paired.getModel());
        FitnessDashboardActivity dashboard = openDashboard(paired);
        View screen = shown(dashboard, FitnessBandDashboardFragment.class).getView();
        pullToSync(dashboard);
        return screen;
    }

    @Test
    public void lifeWinBandSyncs() throws Exception {
        TestHost.signIn("Lea");
        Wristband band = bandWithToday("Life Win", 6400, 270);

        // The pull connects over GATT and reads the band's records; the weather reaches the band.
        View screen = pairedAndSynced(1, "Life Win Standard");
        // 80 and 64 are the max and min, 71 the truncated average of 215 / 3, and 7:30 the night
        // from 23:00 to 06:30.
        assertEquals(Arrays.asList("6400", "270", "80", "71", "64", "7:30"), figures(screen).subList(0, 6));
        // 30 is the temperature the backend gives for the equator position set by gattRadio.
        TestHost.waitFor(() -> Integer.valueOf(30).equals(band.getReceived("weather")));
    }

    @Test
    public void lifeWinColourBandSyncs() throws Exception {
        TestHost.signIn("Rae");
        // The colour model also reports its battery, 70, which the toolbar must show.
        Wristband band = bandWithToday("Life Win Colour", 5200, 230).setBattery(70);

        // The pull connects, sets the band's mode and reads its history in the ZG commands.
        View screen = pairedAndSynced(2, "Life Win Colour");
        assertEquals(Arrays.asList("5200", "230", "80", "71", "64", "7:30"), figures(screen).subList(0, 6));
        FitnessDashboardActivity dashboard = (FitnessDashboardActivity) screen.getContext();
        assertEquals("70%", text(dashboard.findViewById(R.id.toolbar), R.id.tvBattery));
        // Four sleep rows from the four segment codes, as in the SDK path of bandDashboard.
        assertEquals(4, BribedexApplication.getInstance().getDaoSession().getLSleepDataDao().loadAll().size());
        TestHost.waitFor(() -> Integer.valueOf(30).equals(band.getReceived("weather")));
        // The band's clock is set, and the text it receives starts with today's date.
        assertTrue(((String) band.getReceived("time")).startsWith(day(0)));

        // An alarm at 6:45 on day 1 goes to this band in its own command form.
        alarm(dashboard, settings(dashboard), 6, 45, 1);
        TestHost.waitFor(() -> "6:45".equals(band.getReceived("alarm")));
    }

    /** The dashboard of a stored "Life Win" band, reached over GATT and synced by a pull. */
    private FitnessDashboardActivity syncedLifeWin(Accounts.Account owner) throws Exception {
        gattRadio();
        // The stored model string is the one pairing assigns from row 1 of the device menu.
        return syncedBand(owner, "Life Win Standard");
    }

    @Test
    public void lifeWinSettingsReachTheBand() throws Exception {
        Accounts.Account me = TestHost.signIn("Max");
        Wristband band = Wristband.putInRange(MAC, "Life Win").addDailySteps(day(0), 900, 600, 40, 9);
        FitnessDashboardActivity dashboard = syncedLifeWin(me);
        View settings = settings(dashboard);
        alarm(dashboard, settings, 7, 30, 1);
        TestHost.waitFor(() -> "7:30".equals(band.getReceived("alarm")));

        // The sit-long reminder's hours: a start time, then an end time.
        settings.findViewById(R.id.ctvSportALertTime).performClick();
        // Two pickers in a row: the first gives the start hour 9, the second the end hour 18, and
        // they reach the band as "9-18".
        pickTime(dashboard, 9, 0);
        pickTime(dashboard, 18, 0);
        TestHost.waitFor(() -> "9-18".equals(band.getReceived("sitLong")));
    }

    @Test
    public void lifeWinCallAndSms() throws Exception {
        Accounts.Account me = TestHost.signIn("Noa");
        Wristband band = Wristband.putInRange(MAC, "Life Win").addDailySteps(day(0), 900, 600, 40, 9);
        syncedLifeWin(me);
        ring("0722000333");
        TestHost.waitFor(() -> "0722000333".equals(band.getReceived("call")));
        smsFrom254711000111();
        // The SMS reaches the band as one text: an SMS prefix, then the sender.
        TestHost.waitFor(() -> "SMS | +254711000111".equals(band.getReceived("sms")));
    }

    @Test
    public void lifeWinSportsAreStoredAndUploaded() throws Exception {
        Accounts.Account me = TestHost.signIn("Sam");
        String today = day(0);
        // Two sports of types 1 and 2, with steps, distance and calories: 07:00–07:40 with 3600,
        // 2500 and 140; 18:10–18:35 with 4100, 3900 and 260.
        Wristband.putInRange(MAC, "Life Win").addDailySteps(today, 9100, 6800, 420, 75)
                .addSport(today + " 07:00", today + " 07:40", 1, 3600, 2500, 140)
                .addSport(today + " 18:10", today + " 18:35", 2, 4100, 3900, 260);
        syncedLifeWin(me);

        // Both are stored under the day's activity, and go to the backend with it.
        DaoSession tables = BribedexApplication.getInstance().getDaoSession();
        // Ordered by start time so index 0 is the morning sport.
        List<LSports> sports = tables.getLSportsDao().queryBuilder().orderAsc(LSportsDao.Properties.startTime).list();
        assertEquals(2, sports.size());
        String activity = tables.getSportActivitiesInfoDao().loadAll().get(0).getPk();
        // Both carry the primary key of the single daily activity row.
        assertEquals(Arrays.asList(activity, activity), Arrays.asList(sports.get(0).getSportsActivityId(), sports.get(1).getSportsActivityId()));
        // Start times are epoch seconds and must match exactly (delta 0).
        assertEquals(seconds(today + " 18:10"), sports.get(1).getStartTime(), 0);
        FitnessEndpoints.Store store = FitnessEndpoints.store(server);
        TestHost.waitFor(() -> !store.uploaded("activities", me.id).isEmpty());
        JSONArray uploaded = store.uploaded("activities", me.id).get(0).getJSONArray("data");
        assertEquals(2, uploaded.length());
        // The type goes as a string name, and the duration is the minutes between start and end:
        // 07:00 to 07:40 gives 40.
        assertEquals(Arrays.asList("1", 3600, 40, 140), Arrays.asList(uploaded.getJSONObject(0).getString("name"),
                uploaded.getJSONObject(0).getInt("steps"), uploaded.getJSONObject(0).getInt("duration"),
                uploaded.getJSONObject(0).getInt("calories")));
        // 18:10 to 18:35 gives 25.
        assertEquals(Arrays.asList("2", 4100, 25, 3900), Arrays.asList(uploaded.getJSONObject(1).getString("name"),
                uploaded.getJSONObject(1).getInt("steps"), uploaded.getJSONObject(1).getInt("duration"),
                uploaded.getJSONObject(1).getInt("distance")));
    }

    @Test
    public void lifeWinReconnectsAfterRestart() throws Exception {
        Accounts.Account me = TestHost.signIn("Ola");
        Wristband.putInRange(MAC, "Life Win").addDailySteps(day(0), 900, 600, 40, 9);
        FitnessDashboardActivity dashboard = syncedLifeWin(me);
        // The default-band switch is what lets the home screen reconnect this band after a
        // restart.
        settings(dashboard).findViewById(R.id.switchDefaultBand).performClick();

        // Started again, the app's home screen reconnects the default band and syncs what it counted since.
        freshProcess();
        // Now the band counts 4300 steps instead of 900, and the radio and services are set up
        // again for the restarted app.
        Wristband.putInRange(MAC, "Life Win").addDailySteps(day(0), 4300, 2900, 190, 35);
        gattRadio();
        bandService();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Done when the first activity row holds 4300, which the home screen reaches without any
        // pull.
        TestHost.waitFor(() -> BribedexApplication.getInstance().getDaoSession().getSportActivitiesInfoDao().loadAll()
                .get(0).getTotalSteps() == 4300);
    }

    @Test
    public void lifeWinOutOfRange() throws Exception {
        Accounts.Account me = TestHost.signIn("Pia");
        // No band is put in range, so gattRadio's interceptor returns before any service or
        // connected state.
        gattRadio();
        bandService();
        FitnessDashboardActivity dashboard = openDashboard(storedBand(me, "Life Win Standard"));
        View screen = shown(dashboard, FitnessBandDashboardFragment.class).getView();
        pull(dashboard);
        // The pull ends in the Disconnected message, with the spinner stopped and steps still 0.
        TestHost.waitFor(() -> shows(dashboard, "Disconnected"));
        assertFalse(((SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals("0", text(screen, R.id.tvSteps));
    }

    private static List<String> figures(View screen) {
        // The order is fixed and matches the lists the tests compare with; water comes last, so
        // subList(0, 6) drops it.
        return Arrays.asList(text(screen, R.id.tvSteps), text(screen, R.id.tvCalorie), text(screen, R.id.tvHRMax),
                text(screen, R.id.tvHRavg), text(screen, R.id.tvHRmin), text(screen, R.id.tvSleep), text(screen, R.id.tvWater));
    }

    private static String text(View view, int id) {
        // The id must name a TextView inside the view; otherwise the lookup or the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        // Looks for the text anywhere under the activity's decor view.
        return TrustedCircleTest.shows(activity.getWindow().getDecorView(), text);
    }
}
