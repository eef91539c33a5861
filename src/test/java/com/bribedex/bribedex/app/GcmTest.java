package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.ChatEndpoints;
import com.bribedex.bribedex.app.fragments.PanicAlertNotificationsFragment;
import com.bribedex.bribedex.app.gcm.GCMIntentService;
import com.bribedex.bribedex.app.location.GeofenceTransitionsIntentService;
import com.bribedex.common.PeoplePrefs;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old push path: GCM registration from the old main menu, and GCM messages turned into
 * notifications that open the menu on the screen the stored "CODE" picks.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the GCM intent service the app's GCM receiver started for the action, and waits for it. */
    private void runGcmService(String action, Callable<Boolean> check) throws Exception {
        // Running the main looper delivers pending broadcasts, so the app's GCM receiver has
        // started its service before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Skips services started for other reasons or other actions. Only the GCM service with
        // this action is run.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!GCMIntentService.class.getName().equals(started.getComponent().getClassName())
                || !action.equals(started.getAction()));
        // The service is run by hand with flags 0 and start id 1. The check then waits for its
        // work to finish.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        TestHost.waitFor(check);
    }

    /** A GCM message as Google's service hands it to the app. */
    private void receive(Intent gcm) throws Exception {
        // The receive action, the package and a category equal to the package name are what a GCM
        // message carries, so the app's receiver accepts it.
        gcm.setAction("com.google.android.c2dm.intent.RECEIVE");
        gcm.setPackage(app.getPackageName());
        gcm.addCategory(app.getPackageName());
        // Counting first lets the wait see this message's notification, not an earlier one.
        int before = shadowOf(notifications).size();
        app.sendBroadcast(gcm);
        runGcmService(gcm.getAction(), () -> shadowOf(notifications).size() > before);
    }

    /** Opens the menu from the notification posted under the id. */
    private MainMenuActivity tap(int notificationId) throws Exception {
        Notification notification = shadowOf(notifications).getNotification(null, notificationId);
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The notification may hold a stack of intents. The last one is the screen that comes up
        // on top.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intents[intents.length - 1]).setup().get();
        // Gives the menu's delayed steps time to run before the shown screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return menu;
    }

    private String shown(MainMenuActivity menu) {
        Fragment fragment = menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return fragment.getClass().getSimpleName();
    }

    @Test
    public void menuRegistersTheDeviceForGcmPushes() throws Exception {
        Accounts.Account ada = TestHost.signIn("Ada");
        // The first way into the menu before any push can arrive: a geofence notification.
        Intent event = new Intent(app, GeofenceTransitionsIntentService.class);
        event.putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_EXIT);
        event.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new ArrayList<>(Arrays.asList("school")));
        Robolectric.buildService(GeofenceTransitionsIntentService.class, event).create().startCommand(0, 1);
        TestHost.waitFor(() -> shadowOf(notifications).size() > 0);
        // Opening the menu is what starts the GCM registration.
        tap(0);
        // The menu asks GCM for an id; GCM's reply reaches the app's service, which keeps it.
        runGcmService("com.google.android.c2dm.intent.REGISTRATION", () -> !PeoplePrefs.getString(app, "Gcm_Reg_Id", "").isEmpty());
        String regId = PeoplePrefs.getString(app, "Gcm_Reg_Id", "");
        assertEquals(GCMRegistrar.getRegistrationId(app), regId);
        // With an id, the next menu registers the device for the user at the server.
        tap(0);
        ChatEndpoints chat = ChatEndpoints.of(TestHost.start());
        // Registration at the server happens in the background, hence the wait. The stored id is
        // sent as the channel URI.
        TestHost.waitFor(() -> !chat.devicesOf(ada).isEmpty());
        assertEquals(regId, chat.devicesOf(ada).get(0).channelUri);
    }

    @Test
    public void pushOpensTheMenuOnTheScreenItsCodePicks() throws Exception {
        TestHost.signIn("Ada");
        // Any alert but a panic alert: the menu opens on the notifications.
        receive(new Intent().putExtra("message",
                "{\"alert\":{\"id\":1005,\"title\":\"Friend request\",\"body\":\"Bob wants to join your circle\"}}"));
        assertEquals("Friend request", shadowOf(shadowOf(notifications).getNotification(null, 1005)).getContentTitle());
        // A non-panic alert stores CODE 2. The menu reads it on opening and then resets it to 0.
        assertEquals(2, PeoplePrefs.getInt(app, "CODE", 0));
        MainMenuActivity open = tap(1005);
        assertEquals("BribedexNotificationsFragment", shown(open));
        assertEquals(0, PeoplePrefs.getInt(app, "CODE", -1));
        // A panic alert also reaches the open menu, which shows it and shares the location again;
        // its notification opens the menu on the friends' map.
        PeoplePrefs.setBoolean(app, "shareMyLocation", false);
        receive(new Intent().putExtra("message", "{\"alert\":{\"id\":1004,\"title\":\"Panic alert\","
                + "\"body\":\"Bob needs your help!\"},\"data\":{\"user_id\":7,\"display_name\":\"Bob\","
                + "\"latitude\":51.5,\"longitude\":-0.12}}"));
        TestHost.waitFor(() -> open.getSupportFragmentManager()
                .findFragmentById(R.id.PanicAlertNotificationsContainer) instanceof PanicAlertNotificationsFragment);
        assertTrue(PeoplePrefs.getBoolean(app, "shareMyLocation", false));
        assertEquals("MapsAndTrackingFragment", shown(tap(1004)));
        // GCM's note of deleted messages: the generic notification, opening the menu's first screen.
        receive(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", 3));
        // The generic notification is posted under id 0.
        Notification deleted = shadowOf(notifications).getNotification(null, 0);
        assertEquals("New Notification", shadowOf(deleted).getContentText());
        assertEquals("MapsAndTrackingFragment", shown(tap(0)));
    }
}
