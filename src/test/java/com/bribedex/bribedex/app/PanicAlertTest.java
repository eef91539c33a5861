/*
 * Robolectric tests for the panic button and for panic alerts received from others, reusing
 * MapsTest's helpers for GPS fixes, tile navigation and started-intent lookup. tapPanicButton
 * opens PanicAlertAcivity from the maps screen, and wait advances the main looper's clock so the
 * countdown can be stepped second by second. alertsFor reads an account's backend inbox, and the
 * offline path sends the alert by SMS. For that, it needs an SMS subscription stub, a circle
 * stored on the phone and every network marked disconnected before the countdown ends. Incoming
 * alerts are fed through deliver and checked on the home screen and in EmergencyInfoActivity.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.ChatEndpoints;
import com.bribedex.backend.MapsEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.entities.TrusteeDao;
import com.bribedex.bribedex.app.fragments.MapNavigationFragment;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fcm.BribedexFirebaseInstanceIDService;
import com.bribedex.fcm.BribedexFirebaseMessagingService;
import com.android.internal.telephony.ISms;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a panic alert (online and, offline, by SMS) and receiving one, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PanicAlertTest {

    /**
     * Replaced before every test by startApp; it holds the circles and inboxes the assertions
     * read.
     */
    private BackendServer server;

    @Before
    public void startApp() throws Exception {
        server = TestHost.start();
        // SEND_SMS is granted as well, for the offline path that sends the alert by text message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
    }

    /** The account signs in, opens the friends' map from home and taps the panic button. */
    private static PanicAlertAcivity tapPanicButton(Accounts.Account account) throws Exception {
        // Signs the account in before the home screen is built, then opens tile 3, the maps
        // section, whose screen has the panic button.
        TestHost.signIn(account);
        return tapPanicButton(MapsTest.openSection(Robolectric.buildActivity(DashboardActivity.class).setup().get(), 3));
    }

    /**
     * Takes an already open MainActivity; the offline path uses this overload after opening tile
     * 0.
     */
    private static PanicAlertAcivity tapPanicButton(MainActivity main) throws Exception {
        main.findViewById(R.id.fabPanicAlert).performClick();
        // The activity is built from the intent the button click started, so it gets that intent's
        // extras.
        return Robolectric.buildActivity(PanicAlertAcivity.class,
                MapsTest.started(main, PanicAlertAcivity.class)).setup().get();
    }

    /**
     * A call such as wait(9) resolves here rather than to Object.wait(long), because an int
     * argument matches this overload exactly. Changing the parameter type would change which
     * method runs.
     */
    private static void wait(int seconds) {
        // idleFor moves the main looper's clock forward and runs the tasks that fall due in that
        // span, which steps the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<JSONObject> alertsFor(Accounts.Account account) {
        // Inbox items whose alert_type_id is not 1004 are removed from the returned list. optInt
        // reads a missing field as 0, so items without it are removed too.
        List<JSONObject> alerts = server.inbox.list(account.id);
        alerts.removeIf(item -> item.optInt("alert_type_id") != 1004);
        return alerts;
    }

    @Test
    public void panicButtonAlertsTrusteesWhenCountdownEnds() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.account("Bob");
        server.circles.connect(ada.id, bob.id);
        MapsTest.at(52.50, 13.40);

        PanicAlertAcivity panic = tapPanicButton(bob);
        assertEquals(View.VISIBLE, panic.findViewById(R.id.tvCountDown).getVisibility());
        // After 9 seconds nothing has been sent. One more second completes the countdown, which
        // the test treats as ten seconds long, and the calm button then shows that the alert went
        // out.
        wait(9);
        assertTrue(alertsFor(ada).isEmpty());
        wait(1);
        TestHost.waitFor(() -> panic.findViewById(R.id.layoutCalmButton).getVisibility() == View.VISIBLE);

        assertEquals("Bob needs your help!", alertsFor(ada).get(0).getString("message"));
        JSONObject location = MapsEndpoints.location(server, bob.id);
        // Sending the alert also stores Bob's position in the backend with the category
        // "emergency", at the 52.50 fix set above.
        assertEquals("emergency", location.getString("category"));
        assertEquals(52.50, location.getDouble("latitude"), 1e-6);
    }

    @Test
    public void cancelStopsCountdown() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.account("Bob");
        server.circles.connect(ada.id, bob.id);

        PanicAlertAcivity panic = tapPanicButton(bob);
        wait(3);
        // Cancelling at 3 seconds must finish the activity. Fifteen more seconds is well past the
        // countdown, and no alert may reach Ada.
        panic.findViewById(R.id.btnCancelEmergency).performClick();
        assertTrue(panic.isFinishing());
        wait(15);
        assertTrue(alertsFor(ada).isEmpty());
    }

    @Test
    public void offlineAlertGoesBySmsToEmergencyContacts() throws Exception {
        // A fix is set first, so the text message includes Bob's position.
        MapsTest.at(52.50, 13.40);
        PanicAlertAcivity panic = offlineAlertFromBobToAda();

        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The destination must be the mobileNumber set on Ada's account in
        // offlineAlertFromBobToAda.
        assertEquals("5550101", sms.getDestinationAddress());
        // The message may be split into parts; they are joined before checking. Only its start
        // (the sender's name) and its end (the help sentence and location link) are checked.
        String text = String.join("", sms.getParts());
        assertTrue(text.startsWith("Bob "));
        assertTrue(text.endsWith(" needs your help! View my current location https://www.google.com/maps/preview/@52.5,13.4,8z"));

        // Firing the sent PendingIntent with RESULT_OK stands in for the radio's report; the app
        // must answer with the "SMS Sent" toast, and the delivery intent with "SMS delivered".
        sms.getSentIntents().get(0).send(panic, Activity.RESULT_OK, null);
        TestHost.waitFor(() -> "SMS Sent".equals(ShadowToast.getTextOfLatestToast()));
        sms.getDeliveryIntents().get(0).send(panic, Activity.RESULT_OK, null);
        TestHost.waitFor(() -> "SMS delivered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineAlertWithNoKnownLocationStillGoesBySms() throws Exception {
        // No fix is set here, so the message must end with the help sentence alone.
        offlineAlertFromBobToAda();
        String text = String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
        assertTrue(text.startsWith("Bob ") && text.endsWith(" needs your help!"));
    }

    /** Bob, offline, sends a panic alert that goes by SMS to Ada, his emergency contact. */
    private PanicAlertAcivity offlineAlertFromBobToAda() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        // Set before the alert is sent, since the test expects the SMS to go to this number.
        ada.mobileNumber = "5550101";
        Accounts.Account bob = TestHost.signIn("Bob");
        server.circles.connect(ada.id, bob.id);
        // The circle link from Bob to Ada is marked as an emergency contact.
        server.circles.link(bob.id, ada.id).emergencyContact = true;
        // A phone with a SIM for text messages: the system's SMS service names its subscription.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public int getPreferredSmsSubscription() {
                // Returns subscription 1, so SmsManager.getDefault has a subscription to send
                // through.
                return 1;
            }

            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });

        // Bob has looked at his circle, which the app keeps on the phone.
        MainActivity circle = MapsTest.openSection(Robolectric.buildActivity(DashboardActivity.class).setup().get(), 0);
        // The test waits until the on-phone Trustee table has a row for Ada, so the offline path
        // can find her without the network.
        TestHost.waitFor(() -> BribedexApplication.getInstance().getDaoSession().getTrusteeDao().queryBuilder()
                .where(TrusteeDao.Properties.UserId.eq(ada.id)).count() > 0);
        PanicAlertAcivity panic = tapPanicButton(circle);
        ConnectivityManager connectivity = (ConnectivityManager) panic.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is set to disconnected after the panic screen opens but before the
        // countdown ends, so the send takes the offline path.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        wait(10);
        // Ten seconds completes the countdown, and the backend inbox must still be empty, which
        // shows the alert went by SMS.
        assertTrue(alertsFor(ada).isEmpty());
        return panic;
    }

    /** Hands the push to the app's messaging service, the way Firebase delivers it. */
    private static void deliver(JSONObject push) throws Exception {
        // Title and body go under the gcm.notification keys. Each data field is copied as a string
        // extra, with getString turning non-string values into text.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        JSONObject notification = push.getJSONObject("notification");
        intent.putExtra("gcm.notification.title", notification.getString("title"));
        intent.putExtra("gcm.notification.body", notification.getString("body"));
        JSONObject data = push.getJSONObject("data");
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.getString(key));
        }
        // The messaging service handles the intent as one start command, just as it does for a
        // real push.
        Robolectric.buildService(BribedexFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The texts of the view's text views, in order. */
    private static String texts(View view) {
        // Works depth first. A TextView gives its text plus one space, a ViewGroup joins what its
        // children give, and any other view gives "". For example, text views "a" and "b" under
        // one layout give "a b ".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void pushedPanicAlertLeadsToRouteAndMedicalDetails() throws Exception {
        Accounts.Account bob = TestHost.account("Bob");
        // Bob's medical details are stored on his profile, so the emergency screen can show them
        // later.
        bob.profile.put("medicals", new JSONObject().put("blood_group", "B+").put("allergies", "Penicillin"));
        Accounts.Account ada = TestHost.signIn("Ada");
        server.circles.connect(ada.id, bob.id);
        MapsTest.at(52.52, 13.40);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // A push token comes in; the home screen registers the device with it.
        Robolectric.buildService(BribedexFirebaseInstanceIDService.class).create().startCommand(0, 1);
        TestHost.waitFor(() -> !ChatEndpoints.of(server).devicesOf(ada).isEmpty());

        // The alert is posted as Bob at 52.50, 13.45, and then Ada signs in again to receive it.
        TestHost.signIn(bob);
        TestHost.post("api/user/panicalert", new JSONObject().put("latitude", 52.50).put("longitude", 13.45));
        TestHost.signIn(ada);
        // Each push queued for the token the home screen stored is delivered to the messaging
        // service.
        for (JSONObject push : ChatEndpoints.of(server).takePushes(PeoplePrefs.getString(home, "Gcm_Reg_Id", ""))) {
            deliver(push);
        }

        RecyclerView alerts = (RecyclerView) home.findViewById(R.id.recyclerViewPanicAlerts);
        TestHost.waitFor(() -> alerts != null && alerts.getChildCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.PanicAlertNotificationsContainer).getVisibility());
        assertEquals("Bob", ((TextView) alerts.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The distance runs from Ada's fix at 52.52, 13.40 to the alert at 52.50, 13.45. That is
        // about 2.2 km north–south and 3.4 km east–west, which comes to roughly 4.06 km.
        TestHost.waitFor(() -> ((TextView) alerts.getChildAt(0).findViewById(R.id.tvInfo1)).getText().toString()
                .equals("4.06 Kms away"));

        // The help button must start EmergencyInfoActivity, which is built from that intent.
        alerts.getChildAt(0).findViewById(R.id.btnHelpMe).performClick();
        EmergencyInfoActivity info = Robolectric.buildActivity(EmergencyInfoActivity.class,
                MapsTest.started(home, EmergencyInfoActivity.class)).setup().get();
        assertEquals("Navigating to Bob", info.getTitle().toString());
        TestHost.waitFor(() -> texts(info.findViewById(R.id.layoutDistance)).equals("6 mins BY CAR (4.0 km) "));
        MapNavigationFragment navigation = (MapNavigationFragment) info.getSupportFragmentManager()
                .findFragmentById(R.id.NavigateToFriendOnMapContainer);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) navigation.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The navigation map is ready once a route line is drawn; its first marker must sit at the
        // alert's latitude, 52.50.
        TestHost.waitFor(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        assertEquals(52.50, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);

        // The medical fields load separately, so the test waits for the blood group before
        // checking the allergies.
        TestHost.waitFor(() -> texts(info.findViewById(R.id.eicBloodGroup)).contains("B+"));
        assertTrue(texts(info.findViewById(R.id.eicAllergies)).contains("Penicillin"));
    }
}
