package com.bribedex.bribedex.app;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.fragments.AddDeviceFragment;
import com.bribedex.bribedex.app.fragments.WatchSimNumberFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
    }

    private SettingsActivity openWearables() throws Exception {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.layoutConfigure).performClick();
        TestHost.waitFor(() -> settings.findViewById(R.id.recyclerView) != null);
        return settings;
    }

    @Test
    public void addDevice() throws Exception {
        Accounts.Account me = TestHost.signIn("Linus");
        SettingsActivity settings = openWearables();
        settings.findViewById(R.id.fabPanicAlert).performClick();
        TestHost.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag(AddDeviceFragment.class.getName()) != null);
        DialogFragment add = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(AddDeviceFragment.class.getName());
        TestHost.waitFor(() -> add.getView() != null);
        ((Spinner) add.getView().findViewById(R.id.spinnerDeviceTypeList)).setSelection(1);
        ((EditText) add.getView().findViewById(R.id.etDeviceId)).setText("860001");
        ((EditText) add.getView().findViewById(R.id.etDeviceName)).setText("Kid watch");
        add.getView().findViewById(R.id.btnAdd).performClick();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Kid watch", DeviceEndpoints.devices(server).ownedBy(me.id).get(0).deviceName);
    }

    @Test
    public void watchSettings() throws Exception {
        Accounts.Account me = TestHost.signIn("Ken");
        DeviceEndpoints.Device watch = DeviceEndpoints.devices(server).add(me.id, "860002");
        watch.deviceName = "Watch";
        watch.deviceTypeId = 2008;
        SettingsActivity settings = openWearables();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestHost.waitFor(() -> settings.findViewById(R.id.layoutSimNumber) != null);
        Fragment config = settings.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        settings.findViewById(R.id.layoutSimNumber).performClick();
        TestHost.waitFor(() -> config.getChildFragmentManager().findFragmentByTag(WatchSimNumberFragment.class.getName()) != null);
        DialogFragment sim = (DialogFragment) config.getChildFragmentManager().findFragmentByTag(WatchSimNumberFragment.class.getName());
        TestHost.waitFor(() -> sim.getView() != null);
        ((EditText) sim.getView().findViewById(R.id.etSimCardNumber)).setText("0711");
        sim.getView().findViewById(R.id.btnUpdateInfo).performClick();
        TestHost.waitFor(() -> "0711".equals(watch.phone));
        System.out.println("MENU " + shadowOf(settings).getOptionsMenu());
    }
}
