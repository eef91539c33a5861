/*
 * Robolectric tests that drive the dashboard, the notifications inbox and the blood-request screen
 * against a backend that TestHost starts before each test. Each test first seeds the recipient's
 * inbox by signing in as other accounts and posting to the backend API. It then signs in as the
 * recipient, opens the inbox from the dashboard grid, acts on rows, and waits until the server's
 * circles or inbox records show the result. View lookup, started intents and message checks come
 * from TrustedCircleTest's helpers.
 */
package com.bribedex.bribedex.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.adapters.DashboardMenuAdapter;
import com.bribedex.bribedex.app.fragments.EmergencyBloodRqFragment;
import com.bribedex.bribedex.app.fragments.MapsAndTrackingFragment;
import com.bribedex.cache.ImageCacheManager;

import org.json.JSONObject;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.bribedex.bribedex.app.TrustedCircleTest.befriend;
import static com.bribedex.bribedex.app.TrustedCircleTest.shows;
import static com.bribedex.bribedex.app.TrustedCircleTest.started;
import static com.bribedex.bribedex.app.TrustedCircleTest.view;
import static com.bribedex.bribedex.app.TrustedCircleTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications inbox and blood requests, across accounts on the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InboxTest {

    /**
     * A fresh backend for each test, read directly to check trust links and inbox items instead of
     * going through the UI.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestHost.start();
        // Paused before any activity is built, so Choreographer frame callbacks don't run on their
        // own while the tests poll.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Clicks the dashboard tile at this position, takes the intent the dashboard started for
     * MainActivity, and builds that activity from it so it receives the tile's extras. In this
     * file position 2 is the inbox and 0 is the trusted circle list.
     */
    private static MainActivity openSection(DashboardActivity home, int position) throws Exception {
        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, position, position);
        return Robolectric.buildActivity(MainActivity.class, started(home, MainActivity.class)).setup().get();
    }

    /** The inbox's list once it shows the given number of rows. */
    private static RecyclerView inbox(MainActivity activity, int rows) throws Exception {
        RecyclerView list = view(activity, R.id.rvNotifications);
        // Waits for both the adapter count and the attached child count, because row() searches
        // attached children and the adapter can reach the count before layout does.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** The row that shows the message. */
    private static View row(RecyclerView list, String message) {
        // Only attached children are searched, so a row has to be laid out to be found; the tall
        // h1600dp screen set on the class leaves room for every row used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), message)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test at once with the missing text instead of returning null to the caller.
        throw new AssertionError("No row shows " + message);
    }

    private static boolean hasType(List<JSONObject> items, int type) {
        for (JSONObject item : items) {
            // optInt gives 0 when alert_type_id is absent, so such items match none of the nonzero
            // types used here.
            if (item.optInt("alert_type_id") == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void friendRequestAcceptedFromInbox() throws Exception {
        // Ada only exists, while Bob is signed in, so the invitation is sent by Bob to Ada's email
        // or phone.
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.signIn("Bob");
        TestHost.post("api/request/invitation", new JSONObject().put("EmailOrPhone", ada.emailOrPhone));
        // The session switches to Ada before the dashboard is built, so the dashboard loads her
        // badge and inbox.
        TestHost.signIn(ada);

        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity home = controller.get();
        DashboardMenuAdapter tiles = (DashboardMenuAdapter) ((GridView) home.findViewById(R.id.gridViewDashboard)).getAdapter();
        // The single pending invitation gives a badge count of 1 on the dashboard tiles.
        TestHost.waitFor(() -> tiles.getBadgeCount() == 1);

        RecyclerView list = inbox(openSection(home, 2), 1);
        row(list, "Bob wants to add you to a trusted circle").findViewById(R.id.btnNotificationAction1).performClick();
        // Waits for both the server-side trust link and the removal of the accepted row.
        TestHost.waitFor(() -> server.circles.areTrustees(ada.id, bob.id) && list.getAdapter().getItemCount() == 0);

        // After a full stop, restart and resume of the dashboard, the badge no longer counts the
        // accepted invitation.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, tiles.getBadgeCount());
        ListView circle = view(openSection(home, 0), R.id.allFriendsList);
        TestHost.waitFor(() -> circle.getAdapter().getCount() == 1);
    }

    @Test
    public void inboxBranchesByType() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.account("Bob");
        Accounts.Account dan = TestHost.account("Dan");
        // Dan is Ada's second trustee; the blood request is later forwarded to him.
        befriend(ada, bob);
        befriend(ada, dan);
        TestHost.signIn("Carol");
        TestHost.post("api/request/invitation", new JSONObject().put("EmailOrPhone", ada.emailOrPhone));
        TestHost.signIn(bob);
        TestHost.post("api/user/panicalert", new JSONObject().put("latitude", 52.5).put("longitude", 13.4));
        TestHost.post("api/user/locationshare", new JSONObject().put("friend_user_id", ada.id).put("share", true));
        TestHost.post("api/request/blood/send", new JSONObject().put("BloodGroup", "A+").put("Country", "India")
                .put("RequestMessage", "Urgent"));
        TestHost.signIn(ada);
        // Seeded inbox for Ada: Carol's invitation, Bob's panic alert, Bob's location share and
        // Bob's blood request, four rows in all.
        MainActivity activity = openSection(Robolectric.buildActivity(DashboardActivity.class).setup().get(), 2);
        RecyclerView list = inbox(activity, 4);

        // 1005: a request to join circles, deleted
        row(list, "Carol wants to add you to a trusted circle").findViewById(R.id.btnNotificationAction2).performClick();
        // Deleting the invitation leaves three rows, and the friends unread count on the server
        // drops to 0.
        inbox(activity, 3);
        assertEquals(0, server.inbox.unreadCounts(ada.id).getInt("friends"));

        // 1008: a blood request, accepted, then forwarded to Ada's other trustee
        String blood = "A+ blood is needed in India. Urgent";
        row(list, blood).findViewById(R.id.btnNotificationAction1).performClick();
        waitForMessage(activity, "Thank you. You accepted Bob's request for A+ blood");
        row(list, blood).findViewById(R.id.btnNotificationAction2).performClick();
        TestHost.waitFor(() -> hasType(server.inbox.list(dan.id), 1008));

        // A swipe marks the row read
        List<Object> decorations = ReflectionHelpers.getField(list, "mItemDecorations");
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(decorations.get(0), "mCallback");
        swipe.onSwiped(list.getChildViewHolder(row(list, blood)), ItemTouchHelper.LEFT);
        TestHost.waitFor(() -> !hasType(server.inbox.list(ada.id), 1008));
        // With the blood request read and gone, two rows remain: the panic alert and the location
        // share.
        inbox(activity, 2);

        // 1004: a panic alert opens the friend's emergency details and is marked read
        row(list, "Bob needs your help!").findViewById(R.id.btnNotificationAction1).performClick();
        // The default of -1 makes a missing extra fail the comparison with Bob's id.
        assertEquals(bob.id, started(activity, EmergencyInfoActivity.class).getIntExtra("key_medical_details_of_friend", -1));
        TestHost.waitFor(() -> !hasType(server.inbox.list(ada.id), 1004));

        // 1003: a friend's location opens the friends' map
        row(list, "Bob is sharing their location with you").findViewById(R.id.btnNotificationAction1).performClick();
        TestHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MapsAndTrackingFragment);
    }

    @Test
    public void bloodRequestReachesTrustees() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.account("Bob");
        befriend(ada, bob);
        // The old main menu, which the legacy push notifications open
        ActivityController<MainMenuActivity> screen = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = screen.get();
        ExpandableListView drawer = view(menu, R.id.list);
        // Drawer position 7 is the blood request item, the same position MainMenuTest checks.
        drawer.performItemClick(null, 7, 7);
        // The chosen screen takes the activity's results once the menu has closed
        TestHost.waitFor(() -> MainMenuActivity.activeFragment instanceof EmergencyBloodRqFragment);
        ((EditText) view(menu, R.id.etMessage)).setText("Urgent, at the city hospital");

        Spinner bloodGroups = view(menu, R.id.blooadType);
        // The spinner's selected view has to exist before Send reads the blood group.
        TestHost.waitFor(() -> bloodGroups.getSelectedView() != null);
        menu.findViewById(R.id.buttonSend).performClick();
        // No group is chosen yet, so validation stops the send with this toast.
        assertEquals("Please select blood group", ShadowToast.getTextOfLatestToast());

        // Position 7 of the spinner is the group the sent message reports as O+.
        bloodGroups.setSelection(7);
        menu.findViewById(R.id.etCountry).performClick();
        Intent pick = started(menu, ChooseCountryActivity.class);
        // Delivers the country picker's result as request code 111 with Id 1 and Title India, as
        // the picker would return it.
        shadowOf(menu).receiveResult(pick, 111, new Intent().putExtra("Id", 1).putExtra("Title", "India"));
        menu.findViewById(R.id.buttonSend).performClick();
        TestHost.waitFor(() -> "Blood request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject item = server.inbox.list(bob.id).get(0);
        assertEquals(1008, item.getInt("alert_type_id"));
        // The stored message is built from the chosen group, the country and the typed text: "O+",
        // "India" and "Urgent, at the city hospital".
        assertEquals("O+ blood is needed in India. Urgent, at the city hospital", item.getString("message"));
        assertNotNull(item.getString("request_id"));

        // Sent again, with the menu closed before the reply comes: the reply finds no screen.
        ((EditText) view(menu, R.id.etMessage)).setText("Still needed");
        bloodGroups.setSelection(7);
        menu.findViewById(R.id.etCountry).performClick();
        shadowOf(menu).receiveResult(started(menu, ChooseCountryActivity.class), 111, new Intent().putExtra("Id", 1).putExtra("Title", "India"));
        menu.findViewById(R.id.buttonSend).performClick();
        // The menu is destroyed right after Send, so the server's reply arrives after the screen
        // is gone.
        screen.pause().stop().destroy();
        // mCurrentRequests is Volley's set of requests still in progress; once no blood/send
        // request remains there, the reply has come back.
        RequestQueue queue = ReflectionHelpers.getField(ImageCacheManager.getInstance(), "requestQueue");
        TestHost.waitFor(() -> ((Set<Request<?>>) ReflectionHelpers.getField(queue, "mCurrentRequests")).stream()
                .noneMatch(request -> request.getUrl().endsWith("api/request/blood/send")));
        // Runs the delivered response callbacks on the main thread, where no screen is left; the
        // test must not fail here, and Bob's inbox must show both requests.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.inbox.list(bob.id).size());
    }
}
