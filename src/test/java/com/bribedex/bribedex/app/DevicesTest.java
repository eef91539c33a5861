/*
 * Drives the device screens reached from the dashboard's settings under Robolectric, with a
 * backend from TestHost and the Bluetooth adapter's shadow reporting the adapter as on. Tests seed
 * devices into the backend's device store with device and open the wearables list through
 * openWearables. For a watch they open its configuration with openWatch and reach its dialogs by
 * fragment tag through open and dialog. Every save is checked by polling the Device object
 * returned by device until a field changes, since the app's calls finish asynchronously. Refusals
 * are read from the latest toast or by searching the view tree with find, depending on where the
 * screen shows them.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.custom_controls.ContactView;
import com.bribedex.bribedex.app.fragments.AddDeviceFragment;
import com.bribedex.bribedex.app.fragments.CenterNumberFragment;
import com.bribedex.bribedex.app.fragments.DeviceConfigurationFragment;
import com.bribedex.bribedex.app.fragments.RewardsDialogFragment;
import com.bribedex.bribedex.app.fragments.SosDialogFragment;
import com.bribedex.bribedex.app.fragments.WatchSimNumberFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Devices from the home screen's settings: the wearables list, adding a device, and a smartwatch's
 * settings and commands.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * The backend handle; devices below is its device store.
     */
    private BackendServer server;
    /**
     * The device store shared by every test: seeding goes in through it, and byId and byDeviceId
     * read back what the app saved or removed.
     */
    private DeviceEndpoints.Devices devices;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        devices = DeviceEndpoints.devices(server);
        // Set for every test; the band scan in addDevice registers its LE callbacks on this same
        // default adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Registers the device under the owner, then sets name and type on the returned object; the
     * tests pair type 2006 with bands, 2008 with watches and 2009 with scales.
     */
    private DeviceEndpoints.Device device(Accounts.Account owner, String deviceId, String name, int type) {
        DeviceEndpoints.Device device = devices.add(owner.id, deviceId);
        device.deviceName = name;
        device.deviceTypeId = type;
        return device;
    }

    /** Home screen → Settings (menu) → wearables. */
    static SettingsActivity openWearables() throws Exception {
        // Built with no intent, as the launcher would start it.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // Settings is started for a result, so the request's intent is what the settings activity
        // is built from.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The configure row switches settings to the wearables list, which appears asynchronously.
        settings.findViewById(R.id.layoutConfigure).performClick();
        TestHost.waitFor(() -> settings.findViewById(R.id.recyclerView) != null);
        return settings;
    }

    /** The row at the position once the list shows the given number of rows. */
    private static View row(RecyclerView list, int rows, int position) throws Exception {
        // Both conditions are needed: the count can be right before layout has bound a view holder
        // for the position.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The settings of the list's only device, a watch. */
    private DeviceConfigurationFragment openWatch() throws Exception {
        // Opens a fresh dashboard and settings every call, so a second call reads the watch's
        // settings back from the backend.
        SettingsActivity settings = openWearables();
        // Taps row 0 of a one-row list, so the signed-in user must own exactly one device.
        row((RecyclerView) settings.findViewById(R.id.recyclerView), 1, 0).performClick();
        // Re-evaluated on each poll because the configuration fragment replaces the list only
        // after the tap.
        Callable<Fragment> shown = () -> settings.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TestHost.waitFor(() -> shown.call() instanceof DeviceConfigurationFragment && shown.call().getView() != null);
        DeviceConfigurationFragment watch = (DeviceConfigurationFragment) shown.call();
        // The watch's settings have arrived when the loading overlay goes.
        TestHost.waitFor(() -> watch.loadingLayout.getVisibility() == View.INVISIBLE);
        return watch;
    }

    private static DialogFragment dialog(FragmentManager manager, String tag) throws Exception {
        // Looked up anew on each poll; the dialog fragment and its view appear after the
        // triggering click.
        Callable<DialogFragment> shown = () -> (DialogFragment) manager.findFragmentByTag(tag);
        TestHost.waitFor(() -> shown.call() != null && shown.call().getView() != null);
        return shown.call();
    }

    /** Opens one of the watch's dialogs from its row. */
    private static View open(DeviceConfigurationFragment watch, int rowId, Class<?> type) throws Exception {
        watch.getView().findViewById(rowId).performClick();
        // The watch's dialogs are shown through the fragment's child manager, tagged with their
        // class's full name.
        return dialog(watch.getChildFragmentManager(), type.getName()).getView();
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /**
     * Throws a ClassCastException if the id does not name a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void wearablesList() throws Exception {
        Accounts.Account me = TestHost.signIn("Linus");
        // Three devices of different types; the list rows follow this order: band at 0, scale at
        // 1, watch at 2.
        device(me, "C4:7C:8D:00:11:22", "Band", 2006);
        device(me, "D0:11:22:33:44:55", "Scale", 2009);
        DeviceEndpoints.Device watch = device(me, "358240051111111", "Watch", 2008);
        SettingsActivity settings = openWearables();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        // Waits for all three rows before reading the first.
        assertEquals("Band", text(row(list, 3, 0), R.id.tvPersonName));

        // A band opens the band screen; a scale wants the user's height, gender and birth date first.
        row(list, 3, 0).performClick();
        // A band row starts FitnessInfoActivity, with the band's address passed as KEY_MAC_ID.
        Intent band = shadowOf(settings).getNextStartedActivity();
        assertEquals(FitnessInfoActivity.class.getName(), band.getComponent().getClassName());
        assertEquals("C4:7C:8D:00:11:22", band.getStringExtra("KEY_MAC_ID"));
        // A new account has no height, gender or birth date, so the scale row is refused.
        row(list, 3, 1).performClick();
        assertEquals("Please set birthdate & height & gender in your profile", ShadowToast.getTextOfLatestToast());

        // The watch row's remove button asks for confirmation first, and the positive button
        // confirms.
        row(list, 3, 2).findViewById(R.id.removeDevice).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the list to drop to two rows, then checks the backend no longer holds the
        // watch.
        row(list, 2, 1);
        assertNull(devices.byId(me.id, watch.bribedexDeviceId));
    }

    @Test
    public void addDevice() throws Exception {
        Accounts.Account me = TestHost.signIn("Ada");
        SettingsActivity settings = openWearables();
        // The floating button with id fabPanicAlert opens the add-device dialog on the settings
        // activity's own manager.
        settings.findViewById(R.id.fabPanicAlert).performClick();
        View add = dialog(settings.getSupportFragmentManager(), AddDeviceFragment.class.getName()).getView();
        ((Spinner) add.findViewById(R.id.spinnerDeviceTypeList)).setSelection(0);

        // The scan lists the bands in range; the one picked gives its address as the device id.
        add.findViewById(R.id.btnScan).performClick();
        View scan = dialog(settings.getSupportFragmentManager(), "").getView();
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:00:11:22");
        shadowOf(found).setName("Life Fit");
        // The scan must have registered its callbacks before a result can be fed to them.
        TestHost.waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // Each registered callback gets the found device with a signal strength of -60 and an
            // empty scan record.
            callback.onLeScan(found, -60, new byte[0]);
        }
        ListView bands = (ListView) scan.findViewById(R.id.list);
        // The one fake band is the only row in the scan list.
        TestHost.waitFor(() -> bands.getAdapter().getCount() == 1);
        bands.performItemClick(null, 0, 0);
        // The scan dialog writes the picked band's address into the device id field.
        assertEquals("C4:7C:8D:00:11:22", text(add, R.id.etDeviceId));

        type(add, R.id.etDeviceName, "Morning band");
        add.findViewById(R.id.btnAdd).performClick();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        // The list holds one row once the add finishes, showing the typed name.
        assertEquals("Morning band", text(row(list, 1, 0), R.id.tvPersonName));
        DeviceEndpoints.Device band = devices.byDeviceId(me.id, "C4:7C:8D:00:11:22");
        // The device is stored under its address, with the type taken from the spinner.
        assertEquals(2006, band.deviceTypeId);
    }

    @Test
    public void watchSettings() throws Exception {
        Accounts.Account me = TestHost.signIn("Ken");
        DeviceEndpoints.Device watch = device(me, "358240051111112", "Watch", 2008);
        DeviceConfigurationFragment screen = openWatch();

        // Each dialog saves through its update button; the test then polls the matching field of
        // the backend's Device.
        View sim = open(screen, R.id.layoutSimNumber, WatchSimNumberFragment.class);
        type(sim, R.id.etSimCardNumber, "0711223344");
        sim.findViewById(R.id.btnUpdateInfo).performClick();
        TestHost.waitFor(() -> "0711223344".equals(watch.phone));

        View center = open(screen, R.id.layoutCenterNumber, CenterNumberFragment.class);
        type(center, R.id.etCenterNumber, "0044700900");
        center.findViewById(R.id.btnUpdateInfo).performClick();
        TestHost.waitFor(() -> "0044700900".equals(watch.monitoring));

        View sos = open(screen, R.id.layoutSosInfo, SosDialogFragment.class);
        type(sos, R.id.etSosNumber1, "112");
        type(sos, R.id.etSosNumber3, "999");
        sos.findViewById(R.id.btnUpdateInfo).performClick();
        // The three SOS fields are joined with commas, with the blank middle field kept as an
        // empty entry: "112", "" and "999" give "112,,999".
        TestHost.waitFor(() -> "112,,999".equals(watch.sos));

        View rewards = open(screen, R.id.layoutSetRewards, RewardsDialogFragment.class);
        ((SeekBar) rewards.findViewById(R.id.seekBarRewards)).setProgress(15);
        rewards.findViewById(R.id.btnUpdateInfo).performClick();
        // The seek bar's progress is saved as the rewards count.
        TestHost.waitFor(() -> watch.rewards == 15);

        // The phone book opens in the settings activity, not in a dialog, so its views are looked
        // up there.
        screen.getView().findViewById(R.id.layoutPhoneBook).performClick();
        SettingsActivity settings = (SettingsActivity) screen.getActivity();
        TestHost.waitFor(() -> settings.findViewById(R.id.contactInfo2) != null);
        ContactView contact = (ContactView) settings.findViewById(R.id.contactInfo2);
        // Set through ContactView's own setters, in its second slot.
        contact.setContactName("Mum");
        contact.setmContactNumber("071-100-0000");
        settings.findViewById(R.id.btnUpdateInfo).performClick();
        // One contact is stored as name, dash, number.
        TestHost.waitFor(() -> "Mum-071-100-0000".equals(watch.phonebook));

        // Opened again, the screen reads back what was saved.
        DeviceConfigurationFragment again = openWatch();
        // Each field shows the value saved above, read back from the backend on the fresh screen.
        assertEquals("0711223344", text(open(again, R.id.layoutSimNumber, WatchSimNumberFragment.class), R.id.etSimCardNumber));
        View sosAgain = open(again, R.id.layoutSosInfo, SosDialogFragment.class);
        // The stored "112,,999" is split back over the three fields, with the middle left empty.
        assertEquals(Arrays.asList("112", "", "999"), Arrays.asList(text(sosAgain, R.id.etSosNumber1),
                text(sosAgain, R.id.etSosNumber2), text(sosAgain, R.id.etSosNumber3)));
        assertEquals("15", text(open(again, R.id.layoutSetRewards, RewardsDialogFragment.class), R.id.tvCurrentRewardPoints));
        again.getView().findViewById(R.id.layoutPhoneBook).performClick();
        Activity book = again.getActivity();
        TestHost.waitFor(() -> book.findViewById(R.id.contactInfo1) != null);
        // The one saved contact comes back in the first slot, though it was entered in the second.
        assertEquals("071-100-0000", ((ContactView) book.findViewById(R.id.contactInfo1)).getContactNumber());
    }

    @Test
    public void watchCommands() throws Exception {
        Accounts.Account me = TestHost.signIn("Grace");
        DeviceEndpoints.Device watch = device(me, "358240051111113", "Watch", 2008);
        // A centre number is set beforehand, so the monitor command is sent instead of being
        // refused with the alert seen in checks.
        watch.monitoring = "0044700900";
        DeviceConfigurationFragment screen = openWatch();
        // The toggle is saved straight away as the watch's low-battery flag.
        screen.getView().findViewById(R.id.toggleBatteryNotificaiton).performClick();
        TestHost.waitFor(() -> watch.lowBattery);
        screen.getView().findViewById(R.id.layoutRingTheDevice).performClick();
        TestHost.waitFor(() -> watch.commands.contains("ring"));
        screen.getView().findViewById(R.id.layoutMonitorTheDevice).performClick();
        TestHost.waitFor(() -> watch.commands.contains("monitor"));

        // Restarting the watch is in the screen's menu.
        Menu menu = ((Toolbar) screen.getActivity().findViewById(R.id.toolbar)).getMenu();
        // The reboot item is shown only once the watch's settings have loaded.
        TestHost.waitFor(() -> menu.findItem(R.id.action_device_reboot) != null && menu.findItem(R.id.action_device_reboot).isVisible());
        menu.performIdentifierAction(R.id.action_device_reboot, 0);
        // Rebooting asks for confirmation; the command is sent only after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> watch.commands.contains("rebootDevice"));
        // The backend records the commands in the order sent, with nothing else in between.
        assertEquals(Arrays.asList("ring", "monitor", "rebootDevice"), watch.commands);
    }

    @Test
    public void checks() throws Exception {
        // A device needs an id and a name, and one registered to someone else is refused.
        TestHost.signIn("Tim");
        // A second account whose watch id is reused below to provoke the clash.
        Accounts.Account other = TestHost.account("Vint");
        device(other, "358240051111114", "Their watch", 2008);
        SettingsActivity settings = openWearables();
        settings.findViewById(R.id.fabPanicAlert).performClick();
        View add = dialog(settings.getSupportFragmentManager(), AddDeviceFragment.class.getName()).getView();
        add.findViewById(R.id.btnAdd).performClick();
        // These messages show in the settings window rather than as toasts, hence the search
        // through its views.
        TestHost.waitFor(() -> shows(settings, "Please Enter or Scan Device Id"));
        type(add, R.id.etDeviceId, "358240051111114");
        add.findViewById(R.id.btnAdd).performClick();
        TestHost.waitFor(() -> shows(settings, "Please Enter device name"));
        type(add, R.id.etDeviceName, "My watch");
        add.findViewById(R.id.btnAdd).performClick();
        // Id and name are now both set, so only the id already held by another account stops the
        // add.
        TestHost.waitFor(() -> shows(settings, "This device is registered to another user"));

        // The watch: monitoring needs a centre number, the SOS list one number, the phone book
        // one contact.
        Accounts.Account me = TestHost.signIn("Radia");
        DeviceEndpoints.Device watch = device(me, "358240051111115", "Watch", 2008);
        DeviceConfigurationFragment screen = openWatch();
        screen.getView().findViewById(R.id.layoutMonitorTheDevice).performClick();
        // The alert has its own window, outside the activity's view tree, so the latest dialog's
        // decor view is searched.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.message_alert_set_monitoring_number)));
        // Saving the SOS dialog with all three fields empty.
        open(screen, R.id.layoutSosInfo, SosDialogFragment.class).findViewById(R.id.btnUpdateInfo).performClick();
        assertEquals("Enter at least one SOS number", ShadowToast.getTextOfLatestToast());
        SettingsActivity watchSettings = (SettingsActivity) screen.getActivity();
        screen.getView().findViewById(R.id.layoutPhoneBook).performClick();
        TestHost.waitFor(() -> watchSettings.findViewById(R.id.contactInfo1) != null);
        // Saving the phone book with no contact entered.
        watchSettings.findViewById(R.id.btnUpdateInfo).performClick();
        TestHost.waitFor(() -> shows(watchSettings, "Enter at least one Contact Person Info"));
        // None of the refused actions reached the backend: no command, SOS list or phone book was
        // stored.
        assertTrue(watch.commands.isEmpty());
        assertNull(watch.sos);
        assertNull(watch.phonebook);
    }

    private static boolean shows(Activity activity, String text) {
        // Searches only the activity's own window; dialogs are not part of it.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Depth-first search for an exact text match, returning true at the first hit; any
        // TextView counts, including buttons and edit fields.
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
        // Reached only when neither this view nor any descendant shows the text.
        return false;
    }
}
