/*
 * Robolectric tests for the friends' map, background location sharing and the geofence
 * notification, each run against a fresh backend from TestHost.start. The static helpers at,
 * started and openSection are also called by PanicAlertTest. at feeds a GPS fix through the
 * shadowed LocationManager, started drains an activity's queue of started intents until one
 * targets a given class, and openSection taps a home-screen tile and builds the MainActivity that
 * tap launched. Tests check results both on screen and in the backend's stored state, for example
 * MapsEndpoints.location for the last position the backend holds for a user.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.MapsEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.fragments.MapsAndTrackingFragment;
import com.bribedex.bribedex.app.location.GeofenceTransitionsIntentService;
import com.bribedex.bribedex.app.location.LocationInBackgroundService;
import com.bribedex.common.PeoplePrefs;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends' map, background location sharing and the geofence alert, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Replaced before every test by startApp; tests use it to link accounts in circles and to read
     * back stored locations.
     */
    private BackendServer server;

    @Before
    public void startApp() throws Exception {
        server = TestHost.start();
        // Granted on the shadow application before any test builds an activity or service, so the
        // location code runs as if the user had accepted both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** This device's position, as its GPS reports it. */
    static void at(double latitude, double longitude) {
        // Any code that listens to GPS updates receives the fix through this shadowed manager.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Enables the provider on every call, so a fix can be simulated even if no earlier call
        // enabled GPS.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both timestamps come from the current clocks, so each fix looks fresh; a new Location
        // would otherwise carry a time of zero.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** The next activity of the given class that the activity started. */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        // A one-element array, because the lambda below cannot assign a captured local variable.
        final Intent[] found = new Intent[1];
        TestHost.waitFor(() -> {
            Intent next;
            // Each getNextStartedActivity call removes that intent from the shadow's queue, so
            // intents for other classes are used up and dropped. A later lookup on the same
            // activity will not see them.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // Implicit intents have no component, so they are skipped; explicit ones are
                // compared by fully qualified class name.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps a tile of the home screen (3: "Maps & Tracking"); gives the section's screen. */
    static MainActivity openSection(DashboardActivity home, int position) throws Exception {
        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, position, position);
        // The intent the tile started is passed to buildActivity so MainActivity gets its extras;
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, started(home, MainActivity.class)).setup().get();
    }

    /** Signs in a new user whose friend Bob shares with them his location, 52.52, 13.40. */
    private void signInAsFriendOfBob() throws Exception {
        // Only the Bob account signs in at first, so the share request and the location post that
        // follow are sent as Bob. Signing in as Ada comes last, so the screens the test opens
        // afterwards show her view.
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.signIn("Bob");
        // The two accounts are linked in the backend's circles before Bob turns on sharing for
        // Ada.
        server.circles.connect(ada.id, bob.id);
        TestHost.post("api/user/locationshare", new JSONObject().put("friend_user_id", ada.id).put("share", true));
        TestHost.post("api/user/location", new JSONObject().put("latitude", 52.52).put("longitude", 13.40));
        TestHost.signIn(ada);
    }

    /** The map that the screen shows now, once it has markers. */
    private static GoogleMap mapOf(MapsAndTrackingFragment maps) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestHost.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    @Test
    public void sharedLocationShowsOnFriendsMap() throws Exception {
        signInAsFriendOfBob();
        // Tile 3 opens the maps section; the fragment is then taken from MainActivity's fragment
        // container.
        MainActivity main = openSection(Robolectric.buildActivity(DashboardActivity.class).setup().get(), 3);
        MapsAndTrackingFragment maps = (MapsAndTrackingFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        GoogleMap map = mapOf(maps);

        // Bob is the only friend sharing a location, so the first marker is his.
        Marker marker = map.getMarkers().get(0);
        assertEquals("Bob", marker.getTitle());
        assertEquals(52.52, marker.getPosition().latitude, 1e-6);
        // The marker icon must be a real bitmap.
        assertNotNull(marker.getIcon().getBitmap());

        // A real tap on the map cannot be simulated, so the listener the fragment registered is
        // called directly with Bob's marker.
        map.getOnMarkerClickListener().onMarkerClick(marker);
        TestHost.waitFor(() -> main.findViewById(R.id.txtTrustedUserName) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.friendsProfileContainer).getVisibility());
        assertEquals("Bob", ((TextView) main.findViewById(R.id.txtTrustedUserName)).getText().toString());
    }

    @Test
    public void friendsMapShowsItsMarkersAgainAfterBackAndAfterAnotherMenuItem() throws Exception {
        signInAsFriendOfBob();
        // MainMenuActivity is built with an explicit intent, so no earlier screen is involved.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup().get();
        AdapterView<?> drawer = (AdapterView<?>) menu.findViewById(R.id.list);
        // Drawer item 0 is the map; the test reads it from slot 0 of the menu's fragmentCache.
        drawer.performItemClick(null, 0, 0);
        // The menu keeps the map it made for the item, and shows that one each time.
        TestHost.waitFor(() -> menu.fragmentCache[0] != null && menu.fragmentCache[0].getView() != null);
        MapsAndTrackingFragment maps = (MapsAndTrackingFragment) menu.fragmentCache[0];
        assertEquals("Bob", mapOf(maps).getMarkers().get(0).getTitle());

        drawer.performItemClick(null, 1, 1);
        // Item 1 puts another fragment in the frame container, which takes the cached map off
        // screen.
        TestHost.waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.frame_container) != maps);
        // Going back brings the same map instance back; the test expects its view to be rebuilt
        // and its markers to be shown again.
        menu.onBackPressed();
        TestHost.waitFor(() -> maps.getView() != null);
        assertEquals("Bob", mapOf(maps).getMarkers().get(0).getTitle());

        drawer.performItemClick(null, 2, 2);
        // Item 2 drops the map's view, and choosing item 0 again must rebuild the view on the same
        // cached instance.
        TestHost.waitFor(() -> maps.getView() == null);
        drawer.performItemClick(null, 0, 0);
        TestHost.waitFor(() -> maps.getView() != null);
        assertEquals("Bob", mapOf(maps).getMarkers().get(0).getTitle());
    }

    @Test
    public void locationIsSharedInBackgroundUntilSettingsTurnItOff() throws Exception {
        // Bob is signed in and a first fix is set before the home screen is built, so the service
        // can start with a position available.
        Accounts.Account bob = TestHost.signIn("Bob");
        at(48.85, 2.35);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The services the home screen started are taken in order until the intent for
        // LocationInBackgroundService is found. Other service intents are discarded along the way.
        Intent intent = shadowOf(home).getNextStartedService();
        while (!LocationInBackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedService();
        }
        ServiceController<LocationInBackgroundService> service =
                Robolectric.buildService(LocationInBackgroundService.class, intent).create().startCommand(0, 1);

        // A second fix, 48.86, must reach the backend; the latitude check tells it apart from the
        // first fix, 48.85.
        at(48.86, 2.36);
        TestHost.waitFor(() -> MapsEndpoints.location(server, bob.id) != null);
        assertEquals(48.86, MapsEndpoints.location(server, bob.id).getDouble("latitude"), 1e-6);

        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                started(home, SettingsActivity.class)).setup().get();
        TestHost.waitFor(() -> settings.findViewById(R.id.switchLocationServices) != null);
        ((SwitchCompat) settings.findViewById(R.id.switchLocationServices)).setChecked(false);
        assertFalse(PeoplePrefs.getBoolean(settings, "shareMyLocation", true));

        // The service asks for a position at most once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // This fix comes after sharing was turned off. It must not replace the stored 48.86, and
        // the service must stop itself.
        at(40.0, 3.0);
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(48.86, MapsEndpoints.location(server, bob.id).getDouble("latitude"), 1e-6);
    }

    @Test
    public void geofenceTransitionNotifiesAndOpensMainMenu() throws Exception {
        // The intent carries the extras GeofencingEvent reads: an enter transition and two
        // geofence ids.
        Intent event = new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionsIntentService.class)
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new ArrayList<>(Arrays.asList("home", "work")));
        Robolectric.buildService(GeofenceTransitionsIntentService.class, event).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TestHost.waitFor(() -> shadowOf(manager).size() > 0);
        Notification notification = shadowOf(manager).getNotification(0);
        // The title lists the ids in order, joined by ", ": "home" and "work" give "Entered: home,
        // work".
        assertEquals("Entered: home, work", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent keeps the intent a tap would send; it must open
        // MainMenuActivity.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainMenuActivity.class.getName(), opened.getComponent().getClassName());
        // The auto-cancel flag must be set, so tapping the notification also dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // An account is signed in before the tapped intent is opened, and the test expects the
        // menu to stay open rather than finish at once.
        TestHost.signIn("Ada");
        assertFalse(Robolectric.buildActivity(MainMenuActivity.class, opened).setup().get().isFinishing());
    }
}
