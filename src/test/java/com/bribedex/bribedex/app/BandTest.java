package com.bribedex.bribedex.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bandsdk.core.manager.BandSdk;
import com.bribedex.backend.BackendServer;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.FitnessBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.module.wearables.PairDeviceFragment;
import com.bribedex.bribedex.app.module.wearables.ScannedDevicesFragment;
import com.melsavia.android_melsavia_ble.bluetooth.WristBandDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.devices.Wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wristband: pairing one, its dashboard synced from the band and the backend, the older band
 * screen, and the band vibrating on a call or an SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    private static final String MAC = "C4:7C:8D:00:11:22";

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        freshProcess();
    }

    @After
    public void stop() {
        freshProcess();
    }

    /** No band in range, and the band singletons as a newly started app has them. */
    private static void freshProcess() {
        Wristband.clearRange();
        BandSdk.getInstance().disconnect();
        ReflectionHelpers.setStaticField(WearableBandPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(FitnessBandPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(FitnessBandPresenter.class, "connected", false);
        ReflectionHelpers.setStaticField(WristBandDevice.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** The radio: while the phone scans, each band in range answers with its name and address. */
    private static void advertise() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        TestHost.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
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
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getHeight() > 0);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity activity, Class<?> type) throws Exception {
        Callable<Fragment> top = () -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        TestHost.waitFor(() -> type.isInstance(top.call()) && top.call().getView() != null);
        return top.call();
    }

    /** Device menu → "Life Fit" → the 10-second scan, run out on the looper's clock. */
    private static ScannedDevicesFragment scan(WearablesActivity pairing) throws Exception {
        View menu = shown(pairing, com.bribedex.bribedex.app.module.wearables.WearablesFragment.class).getView();
        tap((RecyclerView) menu.findViewById(R.id.recyclerView), 0);
        shown(pairing, PairDeviceFragment.class);
        advertise();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return (ScannedDevicesFragment) shown(pairing, ScannedDevicesFragment.class);
    }

    @Test
    public void pairBand() throws Exception {
        TestHost.signIn("Ada");
        Wristband.putInRange(MAC, "Life Fit");
        WearablesActivity pairing = Robolectric.buildActivity(WearablesActivity.class).setup().get();
        View found = scan(pairing).getView();
        assertEquals("1 Devices Found!", text(found, R.id.tvNoOfDevices));
        RecyclerView list = (RecyclerView) found.findViewById(R.id.recyclerView);
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Life Fit", text(row, R.id.tvName));
        ((EditText) row.findViewById(R.id.etName)).setText("My band");
        found.findViewById(R.id.buttonSave).performClick();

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
        assertEquals("0 Devices Found!", text(found, R.id.tvNoOfDevices));
        found.findViewById(R.id.buttonSave).performClick();
        TestHost.waitFor(() -> shows(pairing, "Please Enter device name"));
        assertFalse(pairing.isFinishing());
        assertTrue(BribedexApplication.getInstance().getDaoSession().getWearableDao().loadAll().isEmpty());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
