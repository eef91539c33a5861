/*
 * Robolectric tests that seed the backend server with accounts, devices and inbox alerts, sign in,
 * build DashboardActivity, and check what it shows and starts. Each click on the dashboard,
 * settings or About screen is followed by popping the next started activity from the shadow queue,
 * and that intent is then used to build MainActivity or SettingsActivity, so clicks and pops must
 * stay in step. The server comes from the @Before method, and each test changes it before calling
 * home() so that the dashboard's first requests see the seeded data. Only the home() helper waits
 * for the first profile load.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.fragments.ChangePasswordFragment;
import com.bribedex.bribedex.app.fragments.DeviceConfigurationFragment;
import com.bribedex.bribedex.app.fragments.EditUpdateProfileFragment;
import com.bribedex.bribedex.app.fragments.InviteFragment;
import com.bribedex.bribedex.app.fragments.InviteTrustedPeople;
import com.bribedex.bribedex.app.fragments.JoiningCircleProfileDialog;
import com.bribedex.bribedex.app.fragments.ManageGuardianshipsFragment;
import com.bribedex.bribedex.app.fragments.MapsAndTrackingFragment;
import com.bribedex.bribedex.app.fragments.BribedexNotificationsFragment;
import com.bribedex.bribedex.app.fragments.SettingsFragment;
import com.bribedex.bribedex.app.fragments.TrustedCircle;
import com.bribedex.bribedex.app.fragments.TrustedOrgFragment;
import com.bribedex.bribedex.app.fragments.WearablesFragment;
import com.bribedex.bribedex.app.location.LocationInBackgroundService;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.DummyService;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs after a login: the dashboard, its sections, the settings, the own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Intent extra key that chooses which screen MainActivity opens: 10 opens
     * JoiningCircleProfileDialog, while 7 and 8 make the host finish.
     */
    private static final String SECTION = "com.bribedex.bribedex.app.dashboard_menu_item_selected";

    private BackendServer server;

    @Before
    public void startApp() throws Exception {
        server = TestHost.start();
        // Only the location permissions are granted here; the settings test grants storage,
        // Bluetooth, SMS and contacts permissions itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Signs in and opens the home screen as the login does; returns once the profile has arrived. */
    private DashboardActivity home(Accounts.Account account) throws Exception {
        // The sign-in must come before the activity is built, because the dashboard starts loading
        // the account's data as soon as it is set up.
        TestHost.signIn(account);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Polls until the stored UserName equals the account's emailOrPhone; the tests then read
        // header views and prefs, which would race the load without this wait.
        TestHost.waitFor(() -> account.emailOrPhone.equals(LoginPrefs.getString2(home, "UserName", null)));
        return home;
    }

    private static Intent started(Activity activity) {
        // Each call takes the next started activity off the shadow's queue and returns null when
        // the queue is empty, so every click that starts something needs exactly one call, in
        // click order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity activity) {
        // Transactions committed in onCreate or in a click handler are not applied yet; running
        // them first makes the lookup in fragmentContainer find the current fragment and not null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void homeShowsProfileBadgeAndDevicesAndStartsServices() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        ada.profile.put("display_name", "Ada Lovelace");
        ada.profile.put("image_url", "http://127.0.0.1/ada.png");
        // Type 2008 marks the device as a wearable; the same value is used in the settings test,
        // whose wearables list must show it.
        DeviceEndpoints.Device watch = DeviceEndpoints.devices(server).add(ada.id, "86-ADA-WATCH");
        watch.deviceName = "Ada's watch";
        watch.deviceTypeId = 2008;
        // Two inbox alerts of different types are expected to appear as the badge "2" on grid tile
        // 2, the notifications section.
        server.inbox.add(ada.id, new JSONObject().put("alert_type_id", 1005));
        server.inbox.add(ada.id, new JSONObject().put("alert_type_id", 1003));

        DashboardActivity home = home(ada);
        // The wearable sync ends apart from the profile load that home() waits for, so the
        // device's local row gets its own wait before it is read.
        TestHost.waitFor(() -> BribedexApplication.getInstance().getDaoSession().getWearableDao().load(watch.deviceId) != null);

        assertEquals("Ada Lovelace", ((TextView) home.findViewById(R.id.txtUserProfileName)).getText().toString());
        assertEquals("http://127.0.0.1/ada.png", LoginPrefs.getString2(home, "Photo", null));
        assertEquals(5000, PeoplePrefs.getInt3(home, "GOAL_STEPS", 0));
        assertEquals(1, BribedexApplication.getInstance().getDaoSession().getUserProfileDao().count());
        GridView grid = (GridView) home.findViewById(R.id.gridViewDashboard);
        TextView badge = (TextView) grid.getChildAt(2).findViewById(R.id.txtMenuBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("Ada's watch", BribedexApplication.getInstance().getDaoSession().getWearableDao()
                .load(watch.deviceId).getDevice_name());

        List<String> services = new ArrayList<>();
        // Drains the started-service queue until null; contains() then checks the two services
        // without caring about their order.
        for (Intent service; (service = shadowOf(home).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(LocationInBackgroundService.class.getName()));
        assertTrue(services.contains(DummyService.class.getName()));
    }

    @Test
    public void tilesAvatarAndButtonsOpenTheirSections() throws Exception {
        DashboardActivity home = home(TestHost.account("Bea"));
        GridView grid = (GridView) home.findViewById(R.id.gridViewDashboard);
        // Grid positions 0 to 6 in order; the count check below makes sure every tile is clicked.
        Class<?>[] sections = {TrustedCircle.class, TrustedOrgFragment.class, BribedexNotificationsFragment.class,
                MapsAndTrackingFragment.class, InviteTrustedPeople.class, ManageGuardianshipsFragment.class,
                EditUpdateProfileFragment.class};
        assertEquals(sections.length, grid.getCount());
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // The item click is what starts the section's activity; the paired started() takes its
            // intent at index i.
            grid.performItemClick(grid.getChildAt(i), i, i);
            intents.add(started(home));
        }
        home.findViewById(R.id.imgProfile).performClick();
        intents.add(started(home));
        // No pop follows the fab click: it is expected to start no activity, or every later pop
        // would be off by one.
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.fab1).performClick();
        intents.add(started(home));
        home.findViewById(R.id.fab2).performClick();
        intents.add(started(home));

        // Indexes 7, 8 and 9 belong to the avatar, fab1 and fab2: the profile form, InviteFragment
        // and InviteTrustedPeople.
        List<Class<?>> expected = new ArrayList<>(java.util.Arrays.asList(sections));
        expected.add(EditUpdateProfileFragment.class);
        expected.add(InviteFragment.class);
        expected.add(InviteTrustedPeople.class);
        for (int i = 0; i < intents.size(); i++) {
            // create() is enough here, because the section fragment is looked up straight after
            // onCreate.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intents.get(i)).create().get();
            assertEquals("intent " + i, expected.get(i), shown(main).getClass());
        }
        // The host's Invite menu item opens the invitation screen from any section.
        MainActivity guardianship = Robolectric.buildActivity(MainActivity.class, intents.get(5)).create().get();
        // Intent 5 is the guardianship tile; the Invite menu item replaces that section with the
        // invitation screen.
        shadowOf(guardianship).clickMenuItem(R.id.action_invite_people);
        assertEquals(InviteTrustedPeople.class, shown(guardianship).getClass());

        // 10: the invitation a deep link found, with the inviter's details.
        Intent invitation = new Intent(home, MainActivity.class).putExtra(SECTION, 10)
                .putExtra("id", 42).putExtra("name", "Cleo").putExtra("image_url", "http://127.0.0.1/cleo.png");
        Fragment dialog = shown(Robolectric.buildActivity(MainActivity.class, invitation).create().get());
        assertEquals(JoiningCircleProfileDialog.class, dialog.getClass());
        // The inviter's extras reach the dialog as its arguments; the id 42 comes back as an int.
        assertEquals(42, dialog.getArguments().getInt("id"));
        assertEquals("Cleo", dialog.getArguments().getString("name"));

        // 7 is never sent, 8 has no screen: nothing to show, so the host closes.
        for (int section : new int[]{7, 8}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(home, MainActivity.class).putExtra(SECTION, section)).create().get();
            // isFinishing shows that the host called finish() during onCreate.
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void settingsEntriesAndSignOutResult() throws Exception {
        Accounts.Account cleo = TestHost.account("Cleo");
        DeviceEndpoints.Device watch = DeviceEndpoints.devices(server).add(cleo.id, "86-CLEO-WATCH");
        watch.deviceName = "Cleo's watch";
        watch.deviceTypeId = 2008;
        // The settings, wearable and device screens need these extra permissions before they can
        // work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS);
        DashboardActivity home = home(cleo);

        shadowOf(home).clickMenuItem(R.id.action_settings);
        // The intent is kept so that the sign-out result can later be delivered against it.
        Intent settingsIntent = started(home);
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        assertTrue(shown(settings) instanceof SettingsFragment);
        assertEquals("Cleo", ((TextView) settings.findViewById(R.id.tvProfileName)).getText().toString());

        // Share my location: off is kept.
        ((SwitchCompat) settings.findViewById(R.id.switchLocationServices)).setChecked(false);
        // The default passed here is true, so reading false proves that a false value was stored.
        assertFalse(PeoplePrefs.getBoolean2(settings, "shareMyLocation", true));

        settings.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(shown(settings) instanceof ChangePasswordFragment);
        // Pops back to SettingsFragment so that the next button is on screen.
        settings.getSupportFragmentManager().popBackStackImmediate();

        // Wearables, then a watch's settings with its commands in the menu.
        settings.findViewById(R.id.layoutConfigure).performClick();
        assertTrue(shown(settings) instanceof WearablesFragment);
        final RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        // Both counts are needed: the adapter may hold the device before its row view is laid out,
        // and the click needs that view.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertTrue(shown(settings) instanceof DeviceConfigurationFragment);
        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.toolbar);
        // The device commands become visible only after the configuration screen has loaded, so
        // the test waits for them.
        TestHost.waitFor(() -> toolbar.getMenu().findItem(R.id.action_device_reboot).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_device_shutdown).isVisible());

        // Signing out there ends settings with "loggedOut"; the home screen then goes to the login.
        shadowOf(home).receiveResult(settingsIntent, Activity.RESULT_OK, new Intent().putExtra("loggedOut", true));
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void editProfileSavesToServer() throws Exception {
        Accounts.Account dan = TestHost.account("Dan");
        DashboardActivity home = home(dan);
        home.findViewById(R.id.imgProfile).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(home)).setup().get();
        assertTrue(shown(main) instanceof EditUpdateProfileFragment);
        EditText name = (EditText) main.findViewById(R.id.etDisplayName);
        assertEquals("Dan", name.getText().toString());

        // A name is required: the screen says so and stays.
        name.setText("");
        main.findViewById(R.id.buttonSave).performClick();
        // The snackbar is shown asynchronously, so its view is checked for null before its text is
        // compared with the error string.
        TestHost.waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null
                && main.getString(R.string.error_enter_name).equals(
                ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString()));
        assertTrue(shown(main) instanceof EditUpdateProfileFragment);

        name.setText("Dan Brown");
        ((EditText) main.findViewById(R.id.etMobileNumber)).setText("5550100");
        ((EditText) main.findViewById(R.id.etBloodGroup)).setText("O+");
        main.findViewById(R.id.buttonSave).performClick();
        // The DisplayName pref changes only after the save, so waiting on it orders the
        // server-side checks below.
        TestHost.waitFor(() -> "Dan Brown".equals(LoginPrefs.getString2(main, "DisplayName", null)));
        assertEquals("Dan Brown", dan.profile.getString("display_name"));
        assertEquals("5550100", dan.profile.getString("mobile_number"));
        // The blood group is stored under a nested medicals object in the server profile.
        assertEquals("O+", dan.profile.getJSONObject("medicals").getString("blood_group"));

        // Saved, the form closes and the home screen shows again, its header with the new name.
        TestHost.waitFor(main::isFinishing);
        // A new dashboard is asserted straight after setup with no wait, so the new name must be
        // in place when setup ends.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Dan Brown", ((TextView) again.findViewById(R.id.txtUserProfileName)).getText().toString());
    }

    @Test
    public void newerVersionOnServerOffersUpdate() throws Exception {
        // Version 2 on the server against the app's own version is what makes the update dialog
        // appear.
        server.currentCodeVersion = 2;
        try {
            DashboardActivity home = home(TestHost.account("Eve"));
            TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New update available", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A one-element array lets the lambda keep the intent it polled, since locals captured
            // by a lambda must be effectively final.
            final Intent[] store = new Intent[1];
            TestHost.waitFor(() -> (store[0] = started(home)) != null);
            // The positive button sends the user to the store page for this package.
            assertEquals("market://details?id=" + home.getPackageName(), store[0].getData().toString());
        } finally {
            // Puts the server's version back to 1 even when an assertion above fails.
            server.currentCodeVersion = 1;
        }
    }

    @Test
    public void aboutOpensItsLinks() throws Exception {
        // The old main menu starts About (drawer 9, grid tile 8); the standard home screen has no way in.
        About about = Robolectric.buildActivity(About.class).setup().get();
        // Each click is paired with one pop, so every link's intent is checked in order.
        about.findViewById(R.id.termsofcondition).performClick();
        assertEquals("http://app.example/policies/TermsandPrivacy.htm", started(about).getData().toString());
        about.findViewById(R.id.rateus).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", started(about).getData().toString());
        about.findViewById(R.id.webApptextView).performClick();
        // The web-app link is checked only for ACTION_VIEW, not for its address.
        assertEquals(Intent.ACTION_VIEW, started(about).getAction());
    }
}
