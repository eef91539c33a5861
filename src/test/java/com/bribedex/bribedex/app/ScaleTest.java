package com.bribedex.bribedex.app;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.backend.FitnessEndpoints;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.fragments.SmartScaleTrends;
import com.bribedex.bribedex.app.module.smart.scale.ScaleSettingsFragment;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleActivity;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfoDao;
import com.bribedex.bribedex.app.utils.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.noerdenfit.sdk.scale.api.service.BluetoothLeService;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import standin.devices.BodyScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart scale from the device list: a weighing read from the scale, classified, shown, stored
 * and uploaded, then the trends with the readings kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

    private static final String MAC = "D0:39:72:5C:00:01";
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric hands a bound service's client only the binder it is given: the scale SDK's
        // own service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(new Intent()));
    }

    @After
    public void stop() {
        BodyScale.clearRange();
    }

    /** Signed in, with the gender, age and height the scale needs in the profile, and a scale. */
    private DeviceEndpoints.Device scaleOwner(String name) throws Exception {
        Accounts.Account me = TestHost.signIn(name);
        me.profile.put("height", "180");
        me.profile.put("medicals", new JSONObject().put("user_id", me.id).put("gender", "Male").put("age", 40));
        DeviceEndpoints.Device scale = DeviceEndpoints.devices(server).add(me.id, MAC);
        scale.deviceName = "Scale";
        scale.deviceTypeId = 2009;
        return scale;
    }

    /** Home screen → Settings → wearables → the scale's row, which opens the scale's screen. */
    private FitnessDashboardActivity openScale() throws Exception {
        SettingsActivity settings = DevicesTest.openWearables();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        // The row needs the profile, which the home screen fetches.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && UserSession.getInstance().loadUserProfile() != null
                && UserSession.getInstance().loadUserProfile().getMedicals().getAge() == 40);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FitnessDashboardActivity dashboard = Robolectric.buildActivity(FitnessDashboardActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TestHost.waitFor(() -> shown(dashboard) instanceof ScaleSettingsFragment && shown(dashboard).getView() != null);
        return dashboard;
    }

    private static Fragment shown(FitnessDashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The user pulls the screen down. */
    private static void pull(FitnessDashboardActivity dashboard) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    @Test
    public void weighing() throws Exception {
        DeviceEndpoints.Device scale = scaleOwner("Sam");
        BodyScale body = BodyScale.putInRange(MAC, "Health Scale").queueMeasurement(72.5, 480);
        FitnessDashboardActivity dashboard = openScale();
        GridView grid = (GridView) shown(dashboard).getView().findViewById(R.id.gridViewSmartScale);
        assertEquals("BMI|0.0||", texts(grid.getChildAt(0)));

        // Pulling down finds the scale, sets it to kilograms and reads the weighing it sends.
        pull(dashboard);
        TestHost.waitFor(() -> texts(grid.getChildAt(0)).equals("BMI|22.4|Normal|"));
        assertEquals(Arrays.asList("fe010001"), body.getReceivedCommands());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(texts(grid.getChildAt(i)));
        }
        assertEquals(Arrays.asList("BMI|22.4|Normal|", "Fat ( %)|15.0|Normal|", "Muscle mass ( %)|45.7|High|",
                "Bone mass ( kg)|3.4|Normal|", "Hydration ( %)|62.1|Normal|", "Visceral fat|10.0|Normal|",
                "BMR|1655.0||", "Metabolic Age|35||"), items);

        // Stored, and uploaded in the background.
        SmartScaleInfoDao dao = BribedexApplication.getInstance().getDaoSession().getSmartScaleInfoDao();
        FitnessEndpoints.Store store = FitnessEndpoints.store(server);
        TestHost.waitFor(() -> store.uploaded("scale", scale.ownerId).size() == 1 && dao.loadAll().get(0).getUploaded() == 1);
        assertEquals(72.5, store.uploaded("scale", scale.ownerId).get(0).getDouble("weight"), 0.01);

        // The trends of the last seven days come from the server, here a weighing of three days
        // ago; a page drawn after the reply charts it beside the new one.
        double earlier = System.currentTimeMillis() / 1000 - 3 * 86400;
        TestHost.post("api/devices/fitness/sync/scale/" + scale.ownerId, new JSONObject().put("scale", new JSONArray().put(
                new JSONObject().put("Bribedex_device_id", scale.bribedexDeviceId).put("date_of_activity", earlier)
                        .put("weight", 74.0).put("BMI", 22.8).put("BMR", 1670).put("fat_mass", 16.2).put("muscle_mass", 44.1)
                        .put("hydration", 61.0).put("visceral_fat", 10).put("bone_mass", 3.4).put("metabolic_age", 36))));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestHost.waitFor(() -> shown(dashboard) instanceof SmartScaleTrends && shown(dashboard).getView() != null);
        ViewPager pager = (ViewPager) shown(dashboard).getView().findViewById(R.id.viewpager);
        TestHost.waitFor(() -> dao.count() == 2);
        pager.setCurrentItem(3);
        Callable<View> muscle = () -> page(pager, "What Is Muscle mass?");
        TestHost.waitFor(() -> muscle.call() != null);
        assertEquals("45.7  %", ((TextView) muscle.call().findViewById(R.id.tvValue)).getText().toString());
        assertEquals("High", ((TextView) muscle.call().findViewById(R.id.tvStatus)).getText().toString());
        List<Float> charted = new ArrayList<>();
        for (PointValue point : ((LineChartView) muscle.call().findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues()) {
            charted.add(point.getY());
        }
        assertEquals(Arrays.asList(44.1f, 45.7f), charted);

        // Rebuilt by the system, the screen opens the scale again; back from it, the trends keep their pages.
        FitnessDashboardActivity rebuilt = TestHost.rebuild(dashboard);
        TestHost.waitFor(() -> shown(rebuilt) instanceof ScaleSettingsFragment);
        rebuilt.onBackPressed();
        TestHost.waitFor(() -> shown(rebuilt) instanceof SmartScaleTrends && shown(rebuilt).getView() != null);
        assertEquals(pager.getAdapter().getCount(),
                ((ViewPager) shown(rebuilt).getView().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void olderScaleScreenShowsAWeighing() throws Exception {
        // Nothing starts the older scale screen; Android can, by its manifest entry.
        BodyScale body = BodyScale.putInRange(MAC, "Health Scale").queueMeasurement(80.0, 500);
        SmartScaleActivity screen = Robolectric.buildActivity(SmartScaleActivity.class).setup().get();
        TextView info = (TextView) screen.findViewById(R.id.tvInfo);
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return info.getText().toString().contains("=80.0,");
        });
        assertEquals(Arrays.asList("fe010001"), body.getReceivedCommands());
        assertTrue(((TextView) screen.findViewById(R.id.ble_name)).getText().toString().contains(MAC));
    }

    @Test
    public void noReading() throws Exception {
        // With Bluetooth off, pulling down asks to turn it on; once on, the scan starts, but no
        // scale answers within twenty seconds.
        scaleOwner("Kim");
        FitnessDashboardActivity dashboard = openScale();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        pull(dashboard);
        Intent ask = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(dashboard).receiveResult(ask, -1, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The message waits in the snackbar queue behind any message still showing.
        TrustedCircleTest.waitForMessage(dashboard, "Not able to connect to smart scale.");
        GridView grid = (GridView) shown(dashboard).getView().findViewById(R.id.gridViewSmartScale);
        assertEquals("BMI|0.0||", texts(grid.getChildAt(0)));
        assertEquals(0, BribedexApplication.getInstance().getDaoSession().getSmartScaleInfoDao().count());
    }

    /** The pager's page with this title, once built. */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.tvTitle)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    /** The texts a grid cell shows, each followed by "|". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
