/*
 * Robolectric tests for push registration and for where each push's notification leads when
 * tapped. logIn goes through the real login screen and builds the screen it starts. deliver turns
 * a backend-shaped push into an FCM intent, runs BribedexFirebaseMessagingService on it, finds the
 * notification posted for it by its body text and returns the PendingIntent a tap would send,
 * which opened reads back. push numbers each body from a static counter, so every notification can
 * be told apart from the others.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.ChatEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.HealthExpertChatActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fcm.BribedexFirebaseInstanceIDService;
import com.bribedex.fcm.BribedexFirebaseMessagingService;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration and the pushes the app receives, from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The extra under which a tapped notification's intent names the dashboard section to open, as
     * an int.
     */
    private static final String SECTION = "com.bribedex.bribedex.app.dashboard_menu_item_selected";

    private BackendServer server;
    /**
     * Shared by all tests and never reset; only the fact that each body is different matters.
     */
    private static int pushes;

    @Before
    public void startApp() throws Exception {
        server = TestHost.start();
        // GET_ACCOUNTS is granted before any test builds the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    private DashboardActivity logIn(Accounts.Account account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(account.emailOrPhone);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.buttonLogin).performClick();
        final Intent[] home = new Intent[1];
        // The assignment inside the condition keeps the first activity the login started, whatever
        // its class, and the test builds the dashboard from it.
        TestHost.waitFor(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(DashboardActivity.class, home[0]).setup().get();
    }

    /** Firebase hands the app its token: the app keeps it and registers this device for the account. */
    @Test
    public void tokenRegistersDevice() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        logIn(ada);
        // Logging in alone must not register a device; only the token step below does.
        assertTrue(ChatEndpoints.of(server).devicesOf(ada).isEmpty());
        Robolectric.buildService(BribedexFirebaseInstanceIDService.class).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        // The token must be stored under Gcm_Reg_Id, the same key PanicAlertTest reads to collect
        // pushes.
        assertEquals(token, PeoplePrefs.getString(RuntimeEnvironment.getApplication(), "Gcm_Reg_Id", ""));
        TestHost.waitFor(() -> !ChatEndpoints.of(server).devicesOf(ada).isEmpty());
        // The registered device's channelUri must be that token.
        assertEquals(token, ChatEndpoints.of(server).devicesOf(ada).get(0).channelUri);
    }

    /** A friend's message while the app is closed: the push opens the conversation with her. */
    @Test
    public void friendMessagePushOpensChat() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.account("Bob");
        logIn(bob);
        Robolectric.buildService(BribedexFirebaseInstanceIDService.class).create().startCommand(0, 1);
        TestHost.waitFor(() -> !ChatEndpoints.of(server).devicesOf(bob).isEmpty());

        // Ada's app asks the backend to tell Bob, who is not online.
        JSONObject message = new JSONObject().put("sender_uid", "user_" + ada.id)
                .put("receiver_uid", "user_" + bob.id).put("message", "Are you home?").put("user_id", ada.id);
        TestHost.post("api/chat/notify", message);
        List<JSONObject> pushes = ChatEndpoints.of(server).takePushes(FirebaseInstanceId.getInstance().getToken());
        // Exactly one push may be queued for the one registered device.
        assertEquals(1, pushes.size());

        Intent open = opened(deliver(pushes.get(0)));
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The chat must open with the sender's display name as its title.
        assertEquals("Ada", chat.getTitle().toString());
    }

    /** Where each kind of push leads, each notification to its own place whatever came after it. */
    @Test
    public void pushRouting() throws Exception {
        TestHost.signIn("Ada");
        // The chat partner is passed as JSON text in the push's "other" field.
        JSONObject friend = new JSONObject().put("uid", "user_7").put("display_name", "Bob").put("user_id", 7);

        PendingIntent guardianship = deliver(push("1010", null));
        PendingIntent bob = deliver(push("1012", friend.toString()));
        PendingIntent clinic = deliver(push("1013", new JSONObject().put("uid", "org_3").put("display_name", "Clinic").toString()));
        PendingIntent expert = deliver(push("1014", new JSONObject().put("sender_uid", "user_9").toString()));
        // A chat push without its sender, or with an unreadable one, falls back to the notifications
        // or to the home screen.
        PendingIntent noSender = deliver(push("1012", null));
        // Removing display_name leaves a sender the app cannot use, and the test expects that push
        // to fall back to the home screen.
        friend.remove("display_name");
        PendingIntent unreadable = deliver(push("1012", friend.toString()));
        // Anything else opens the notifications; a panic alert is also broadcast to open screens.
        PendingIntent other = deliver(push("1005", null));
        PendingIntent panic = deliver(push("1004", null));
        // The broadcast is checked among all broadcasts the application has sent during this test.
        assertTrue(broadcastSent("com.bribedex.bribedex.app.PANIC_ALERT"));

        // The checks run only after all eight pushes are delivered, so each saved intent is read
        // after later notifications were posted. For example, the guardianship tap must still open
        // section 5.
        assertEquals(MainActivity.class.getName(), opened(guardianship).getComponent().getClassName());
        assertEquals(5, opened(guardianship).getIntExtra(SECTION, 0));
        assertEquals(ChatActivity.class.getName(), opened(bob).getComponent().getClassName());
        assertEquals("user_7", opened(bob).getStringExtra("ChatWithUserId"));
        assertEquals("org_3", opened(clinic).getStringExtra("ChatWithUserId"));
        assertEquals(HealthExpertChatActivity.class.getName(), opened(expert).getComponent().getClassName());
        assertEquals("user_9", opened(expert).getStringExtra("ChatWithUserId"));
        // A chat push with no sender opens section 2, the same as the other-type and panic pushes.
        assertEquals(2, opened(noSender).getIntExtra(SECTION, 0));
        assertEquals(DashboardActivity.class.getName(), opened(unreadable).getComponent().getClassName());
        assertEquals(2, opened(other).getIntExtra(SECTION, 0));
        assertEquals(2, opened(panic).getIntExtra(SECTION, 0));
    }

    private static JSONObject push(String id, String other) throws Exception {
        // "other" is added only when given, so deliver copies only "id" for pushes without a
        // sender.
        JSONObject data = new JSONObject().put("id", id);
        if (other != null) {
            data.put("other", other);
        }
        // The body is "News " followed by the next counter value, such as "News 1", and deliver
        // uses it to find this push's notification.
        return new JSONObject().put("notification", new JSONObject().put("title", "Bribedex").put("body", "News " + (++pushes)))
                .put("data", data);
    }

    /** What a tap on the notification opens. */
    private static Intent opened(PendingIntent tap) {
        // The intent stored in the PendingIntent, which is what a tap would start.
        return shadowOf(tap).getSavedIntent();
    }

    /** Hands the push to the app's messaging service as FCM does; gives its notification's tap. */
    private static PendingIntent deliver(JSONObject push) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        JSONObject notification = push.getJSONObject("notification");
        intent.putExtra("gcm.notification.title", notification.getString("title"));
        intent.putExtra("gcm.notification.body", notification.getString("body"));
        JSONObject data = push.getJSONObject("data");
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.getString(key));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification when this call runs, so the scan below can find it.
        Robolectric.buildService(BribedexFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Notification shown = null;
        // The scan runs over every notification posted so far, and the last one whose text matches
        // this body wins.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (notification.getString("body").equals(shadowOf(n).getContentText().toString())) {
                shown = n;
            }
        }
        // The notification's title must be the push's title.
        assertEquals(notification.getString("title"), shadowOf(shown).getContentTitle().toString());
        return shown.contentIntent;
    }

    private static boolean broadcastSent(String action) {
        // Returns true as soon as any broadcast sent so far has the action; false if none does.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
