/*
 * Robolectric tests that open MainMenuActivity from the notification the geofence service posts
 * for a simulated enter transition. They then drive the menu's drawer, its grid, the profile and
 * settings buttons, saved places and the old sign-out. settle() advances the main looper in short
 * steps with real sleeps between them, so the menu's delayed screen switches and background
 * replies finish before each check. shown() reports the title and the fragment class in one
 * string. Each test starts signed in as Ada with both location permissions granted.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bribedex.bribedex.app.location.GeofenceTransitionsIntentService;
import com.bribedex.common.PeoplePrefs;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old main menu (MainMenuActivity), reached as the app reaches it: from the notification the
 * geofence service posts. Its drawer, its grid, the places it watches as geofences, the positions
 * other screens ask for, and the old sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The Robolectric application, used for permissions, preferences, the notification manager and
     * the list of started services.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        TestHost.signIn("Ada");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the geofence service on the event; gives the notification it posts. */
    private Notification alert(Intent event) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling every earlier notification makes get(0) below the one this run of the service
        // posted.
        manager.cancelAll();
        // Creates the service for this event intent and starts it with start id 1.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, event).create().startCommand(0, 1);
        TestHost.waitFor(() -> shadowOf(manager).size() > 0);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** A geofence transition handed to the app's geofence service; its notification opens the menu. */
    private MainMenuActivity openFromGeofence(String fenceId) throws Exception {
        Intent event = new Intent(app, GeofenceTransitionsIntentService.class);
        // Sets the extras GeofencingEvent reads: an enter transition for a single fence id.
        event.putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
        event.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new ArrayList<>(Arrays.asList(fenceId)));
        Intent[] tap = shadowOf(alert(event).contentIntent).getSavedIntents();
        // The last of the notification's saved intents is the activity shown on top when the
        // notification is tapped, so the menu is built from that intent.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, tap[tap.length - 1]).setup().get();
        settle();
        return menu;
    }

    /** Runs the main looper past the menu's 200 ms tab switch. */
    private void settle() throws Exception {
        // Fifteen steps of 20 ms give 300 ms of looper time, past the 200 ms switch, and the
        // matching real sleeps give background threads wall-clock time as well.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void click(AdapterView<?> list, int position) throws Exception {
        // There is no row view, and the position also serves as the item id.
        list.performItemClick(null, position, position);
        settle();
    }

    private String shown(MainMenuActivity menu) {
        Fragment fragment = menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // For example "Dashboard / MapsAndTrackingFragment"; a fragment must be in
        // frame_container, or getClass fails on null.
        return ((TextView) menu.findViewById(R.id.tvTitle)).getText() + " / " + fragment.getClass().getSimpleName();
    }

    @Test
    public void geofenceAlertOpensTheMenuOnTheFriendsMap() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        assertEquals("Dashboard / MapsAndTrackingFragment", shown(menu));
        // The drawer's header shows the user the menu asked the server about.
        TextView name = (TextView) menu.findViewById(R.id.title);
        // The header name comes from a server reply, so the test waits for it instead of reading
        // it at once.
        TestHost.waitFor(() -> name.getText().toString().startsWith("Ada"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        AdapterView<?> drawer = (AdapterView<?>) menu.findViewById(R.id.list);
        String[] expected = {"Dashboard / MapsAndTrackingFragment", "Basic Profile / BasicProfileFragment",
                "Invite Trusted People / InviteTrustedPeople", "Trusted Circle / TrustedCircle",
                "Trusted Organization / TrustedOrgFragment"};
        // Drawer positions 0 to 4 open fragments whose titles and classes are listed in order.
        for (int position = 0; position < expected.length; position++) {
            click(drawer, position);
            assertEquals(expected[position], shown(menu));
        }
        // "Dependents" opens its two sub-items (positions 5/0 and 5/1) and then closes again.
        click(drawer, 5);
        click(drawer, 6);
        assertEquals("Add Dependent / AddDependentFragment", shown(menu));
        click(drawer, 7);
        assertEquals("View Dependent / ViewDependentsFragment", shown(menu));
        click(drawer, 5);
        click(drawer, 6);
        assertEquals("Live Emergency Book / LiveEmergencyBook", shown(menu));
        click(drawer, 7);
        assertTrue(shown(menu).endsWith("/ EmergencyBloodRqFragment"));
        click(drawer, 8);
        assertEquals("Settings / SettingFragment", shown(menu));
        click(drawer, 9);
        // About is a separate activity, so the check looks at the started intent instead of the
        // frame.
        assertEquals(About.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(drawer, 10);
        assertEquals("Help / HelpFragment", shown(menu));
        click(drawer, 11);
        assertEquals("Places / GeofenceFragment", shown(menu));
        click(drawer, 12);
        assertEquals("Find my people / MapsAndTrackingFragment", shown(menu));
    }

    @Test
    public void gridTilesOpenTheirScreens() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        // No code asks for the grid (index 17); it is shown here the way the menu shows a screen.
        // Its "Dependent" tile (4) lists the dependents, and "About" (8) starts its own screen.
        menu.showFragment(17, null, false);
        settle();
        String[] expected = {"EditUpdateProfileFragment", "InviteTrustedPeople", "TrustedCircle",
                "TrustedOrgFragment", "ViewDependentsFragment", "LiveEmergencyBook", "EmergencyBloodRqFragment",
                "SettingFragment", null, "HelpFragment", "MapsAndTrackingFragment"};
        for (int tile = 0; tile < expected.length; tile++) {
            click((AdapterView<?>) menu.findViewById(R.id.gridview), tile);
            // Tile 8 starts the About activity and leaves the grid in place, so this case skips
            // the back press.
            if (expected[tile] == null) {
                assertEquals(About.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
                continue;
            }
            assertTrue(tile + ": " + shown(menu), shown(menu).endsWith("/ " + expected[tile]));
            // Back returns to the grid, so the next tile is clicked on a fresh grid view.
            menu.onBackPressed();
            settle();
        }
    }

    @Test
    public void profileAndSettingsAskForTheirPositions() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        AdapterView<?> drawer = (AdapterView<?>) menu.findViewById(R.id.list);
        // 22: the profile's edit button.
        click(drawer, 1);
        menu.findViewById(R.id.editButton).performClick();
        settle();
        assertTrue(shown(menu).endsWith("/ EditUpdateProfileFragment"));
        // 23: Settings' password item; a user whose password is set changes it, otherwise sets one.
        click(drawer, 8);
        menu.findViewById(R.id.changepassword).performClick();
        settle();
        assertTrue(shown(menu).endsWith("/ ChangePasswordFragment"));
        // With the flag cleared, the same password item opens the set-password screen instead of
        // the change-password screen.
        PeoplePrefs.setBoolean(app, "IS_PASSWORD_SET", false);
        click(drawer, 8);
        menu.findViewById(R.id.changepassword).performClick();
        settle();
        assertEquals("Set Password / SetPassowrdFragment", shown(menu));
        // 25: sharing the location again starts the background location service.
        click(drawer, 8);
        ToggleButton sharing = (ToggleButton) menu.findViewById(R.id.cbLocation);
        sharing.performClick();
        // The default of true means a false result was actually written by the first click, which
        // turned sharing off.
        assertFalse(PeoplePrefs.getBoolean(app, "shareMyLocation", true));
        // Clearing earlier services makes the next started service the one the second click
        // starts.
        shadowOf(app).clearStartedServices();
        sharing.performClick();
        assertTrue(PeoplePrefs.getBoolean(app, "shareMyLocation", false));
        assertEquals("com.bribedex.bribedex.app.location.LocationInBackgroundService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Moves the device; gives the titles of the geofence alerts that the move posts. */
    private List<String> moveTo(double latitude, double longitude) throws Exception {
        MapsTest.at(latitude, longitude);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // Drains every started service and runs each geofence service intent through alert().
        // Because alert() cancels earlier notifications, each title comes from that transition
        // alone.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (GeofenceTransitionsIntentService.class.getName().equals(started.getComponent().getClassName())) {
                titles.add(shadowOf(alert(started)).getContentTitle().toString());
            }
        }
        return titles;
    }

    @Test
    public void savedPlacesAlertOnEnteringAndLeaving() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        click((AdapterView<?>) menu.findViewById(R.id.list), 11);
        EditText name = (EditText) menu.findViewById(R.id.etPlaceName);
        View add = menu.findViewById(R.id.buttonAddPlace);
        add.performClick();
        // An empty name is rejected before anything is saved.
        assertEquals("Please enter a name for the place", ShadowToast.getTextOfLatestToast());
        // Each place is saved where the device is.
        moveTo(51.5007, -0.1246);
        name.setText("Home");
        add.performClick();
        // Work is about 450 m from Home, so the two points fall in different fences in the checks
        // below.
        moveTo(51.5033, -0.1196);
        name.setText("Work");
        add.performClick();
        // No fence contained the device before this move, so moving far away posts nothing.
        assertEquals(Collections.emptyList(), moveTo(48.8584, 2.2945));
        // Returning to Home's point enters only Home's fence, even though Work is nearby.
        assertEquals(Arrays.asList("Entered: Home"), moveTo(51.5007, -0.1246));
        assertEquals(Arrays.asList("Exited: Home"), moveTo(48.8584, 2.2945));
    }

    /** Settings' "Logout", confirmed: the logout screen the menu starts for its result. */
    private Intent confirmSignOut(MainMenuActivity menu) throws Exception {
        click((AdapterView<?>) menu.findViewById(R.id.list), 8);
        menu.findViewById(R.id.tvLogout).performClick();
        // Confirms the logout dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The menu starts the logout screen for a result, so its intent is read from the
        // for-result queue.
        return shadowOf(menu).getNextStartedActivityForResult().intent;
    }

    @Test
    public void oldSignOutClearsTheSessionAndOpensLogin() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        Intent logoutIntent = confirmSignOut(menu);
        LogoutAcitvity logout = Robolectric.buildActivity(LogoutAcitvity.class, logoutIntent).setup().get();
        TestHost.waitFor(logout::isFinishing);
        // With the server reachable, the logout screen finishes with logoutRequestCode and clears
        // the stored token.
        assertEquals(LogoutAcitvity.logoutRequestCode, shadowOf(logout).getResultCode());
        assertEquals("", PeoplePrefs.getString(app, "Token", ""));
        // The notification that opened the menu went with the rest of the user's push data.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Handing that result back to the menu makes it start the login screen and finish itself.
        shadowOf(menu).receiveResult(logoutIntent, shadowOf(logout).getResultCode(), null);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void oldSignOutWithoutTheServerKeepsTheUserSignedIn() throws Exception {
        MainMenuActivity menu = openFromGeofence("home");
        Intent logoutIntent = confirmSignOut(menu);
        String backend = System.getProperty("bribedex.api.baseUrl");
        // Port 1 on localhost has nothing listening, so the logout call fails. The base URL is
        // changed only while the logout screen is set up and is restored in finally for later
        // code.
        System.setProperty("bribedex.api.baseUrl", "http://127.0.0.1:1/");
        LogoutAcitvity logout;
        try {
            logout = Robolectric.buildActivity(LogoutAcitvity.class, logoutIntent).setup().get();
        } finally {
            System.setProperty("bribedex.api.baseUrl", backend);
        }
        // The screen resets logoutPressed to false after the call fails; it stays open, and the
        // token is kept.
        TestHost.waitFor(() -> !PeoplePrefs.getBoolean(app, "logoutPressed", true));
        assertFalse(logout.isFinishing());
        assertFalse(PeoplePrefs.getString(app, "Token", "").isEmpty());
    }
}
