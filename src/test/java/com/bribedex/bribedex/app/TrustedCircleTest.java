/*
 * Robolectric tests that drive the home screen (DashboardActivity) and the section screens it
 * opens (MainActivity) against the backend replacement that TestHost starts. Each test sets up
 * accounts and their links through TestHost.post, then opens a screen and taps its views. It then
 * waits with TestHost.waitFor until the backend (server.circles, server.inbox) or the screen shows
 * the result, or until the screen has started the expected intent. TestHost.post always acts as
 * whichever account signed in last, so the order of signIn calls decides who each backend call is
 * made for. The Contacts provider stands in for the device's address book in the invite test.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.adapters.GuardianAdapter;
import com.bribedex.bribedex.app.adapters.TrusteeAdapter;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trusted circle jobs from the home screen, across accounts on the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedCircleTest {

    /**
     * Set before each test; tests read its circles and inbox to check what the app's requests did
     * on the backend.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Must run before any helper here: besides starting the backend once per run, it clears
        // the static managers and the Volley queue that the previous test's application left
        // behind, and fakes the signature and Wi-Fi.
        server = TestHost.start();
        // Some screens ask for a new options menu each time it is prepared: frames then run only
        // as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /** The inviter asks by e-mail; the account signs in and accepts. */
    static void befriend(Accounts.Account account, Accounts.Account inviter) throws Exception {
        // The order matters because post sends the token of the last sign-in: the invitation goes
        // out as the inviter, the connect request as the account.
        TestHost.signIn(inviter);
        TestHost.post("api/request/invitation", new JSONObject().put("EmailOrPhone", account.emailOrPhone));
        TestHost.signIn(account);
        // Leaves the app signed in as the account, which later posts rely on; in the first test
        // Ada's twelve dependents are posted right after this.
        TestHost.post("api/request/trustee/connect", new JSONObject().put("friend_user_id", inviter.id));
    }

    /** The next activity the given one started of the type (Intent: one named by its action only). */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        // A one-element array, so the lambda can store the match for the return below.
        final Intent[] found = new Intent[1];
        TestHost.waitFor(() -> {
            // Drains Robolectric's record of started intents, so any intent of another type is
            // dropped and later calls cannot find it.
            while ((found[0] = shadowOf(activity).getNextStartedActivity()) != null) {
                // Intents without a component (tel:, sms:, a chooser) count as the Intent type, so
                // started(x, Intent.class) returns the next implicit one.
                String name = found[0].getComponent() == null ? Intent.class.getName() : found[0].getComponent().getClassName();
                if (name.equals(type.getName())) {
                    return true;
                }
            }
            return false;
        });
        // Not null here: waitFor only returns once the condition held, and throws an
        // AssertionError after thirty seconds otherwise.
        return found[0];
    }

    private static DashboardActivity home() {
        // setup() takes a new activity through create, start and resume; each call gives a fresh
        // home screen.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Taps a tile of the home screen; returns the section's screen. */
    private static MainActivity openSection(int position) throws Exception {
        DashboardActivity home = home();
        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, position, position);
        // Robolectric only records the intent the tile started, so the section screen is built
        // here from that same intent.
        return Robolectric.buildActivity(MainActivity.class, started(home, MainActivity.class)).setup().get();
    }

    /** Opens "Create Circle" through the home screen's first action button. */
    private static MainActivity openCreateCircle() throws Exception {
        DashboardActivity home = home();
        // fab is clicked before fab1.
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.fab1).performClick();
        return Robolectric.buildActivity(MainActivity.class, started(home, MainActivity.class)).setup().get();
    }

    /** The view once the screen shows it. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) throws Exception {
        // Waits because the screen may add the view later, after a reply or a fragment change; the
        // cast is unchecked and fails only where the view is used.
        TestHost.waitFor(() -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        // No waiting: throws if the view is missing or not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list of the tab whose adapter is of the given type. */
    private static ListView tabList(ViewPager tabs, Class<?> adapterType) {
        // The pager's children are only the pages created so far, and both tabs use
        // R.id.allFriendsList, so the adapter's type tells them apart.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ListView list = (ListView) tabs.getChildAt(i).findViewById(R.id.allFriendsList);
            if (list != null && adapterType.isInstance(list.getAdapter())) {
                return list;
            }
        }
        // Null while the wanted page does not exist yet, which is why callers test for null inside
        // waitFor.
        return null;
    }

    @Test
    public void myCircleListsTrusteesAndGuardianships() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        befriend(ada, TestHost.account("Bob"));
        // Twelve dependents owned by Ada, named "Tim Lee1" to "Tim Lee12", since befriend left Ada
        // signed in.
        for (int i = 1; i <= 12; i++) {
            TestHost.post("api/guardians/update", new JSONObject().put("display_name", "Tim Lee" + i));
        }
        MainActivity circle = openSection(0);
        ViewPager tabs = view(circle, R.id.viewPager);
        // Exactly one trustee: Bob, from befriend.
        TestHost.waitFor(() -> tabList(tabs, TrusteeAdapter.class) != null && tabList(tabs, TrusteeAdapter.class).getCount() == 1);
        ((TabLayout) view(circle, R.id.tabLayout)).getTabAt(1).select();
        // The guardianships come ten at a time: the next ten once the list is scrolled to its end.
        TestHost.waitFor(() -> tabList(tabs, GuardianAdapter.class) != null && tabList(tabs, GuardianAdapter.class).getCount() == 10);
        ListView list = tabList(tabs, GuardianAdapter.class);
        // Row 9 is the last of the first ten, which makes the list ask for page 2; the backend
        // gives items 10 to 12 there, 2 rows, so 10 + 2 = 12.
        list.setSelection(9);
        TestHost.waitFor(() -> list.getCount() == 12);
        // At the end again, a page 3 would be empty (subList(12, 12)); after two seconds of looper
        // time the count must still be 12, so no rows were duplicated.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, list.getCount());
    }

    @Test
    public void friendsProfileActs() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        Accounts.Account bob = TestHost.account("Bob");
        // Set on the backend's account object directly; the tel: and sms: intents below must carry
        // it.
        bob.mobileNumber = "5550101";
        befriend(ada, bob);
        TestHost.signIn(bob);
        // Bob posts his location and shares it with Ada, so the navigate tile later gets latitude
        // 52.5.
        TestHost.post("api/user/location", new JSONObject().put("latitude", 52.5).put("longitude", 13.4));
        TestHost.post("api/user/locationshare", new JSONObject().put("friend_user_id", ada.id).put("share", true));
        TestHost.signIn(ada);
        // Uses the firebase_token that Ada's sign-in reply stored, with null when it is missing.
        FirebaseAuth.getInstance().signInWithCustomToken(
                PeoplePrefs.getString3(RuntimeEnvironment.getApplication(), "firebase_token", null));
        // Granted before the screen opens, since the call tile is expected below to start a tel:
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        MainActivity circle = openSection(0);
        ListView list = view(circle, R.id.allFriendsList);
        // The first row is Bob, the only trustee.
        TestHost.waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // The profile view counts as shown once this layout exists.
        view(circle, R.id.layoutMarkAsEmergency);
        assertEquals("Bob", text(circle, R.id.txtTrustedUserName));

        circle.findViewById(R.id.layoutMarkAsEmergency).performClick();
        // Checks the backend flags, not the screen.
        TestHost.waitFor(() -> server.circles.link(ada.id, bob.id).emergencyContact);
        circle.findViewById(R.id.layoutShareLocation).performClick();
        TestHost.waitFor(() -> server.circles.link(ada.id, bob.id).locationShared);
        // The label changes only after the reply comes back, so it is awaited separately.
        TestHost.waitFor(() -> text(circle, R.id.txtViewShareLocationWithTrustee)
                .equals(circle.getString(R.string.shared_loc_with_trustee)));

        circle.findViewById(R.id.layoutCallTrusee).performClick();
        assertEquals("tel:5550101", started(circle, Intent.class).getDataString());
        circle.findViewById(R.id.layoutSMSToTrustee).performClick();
        assertEquals("sms:5550101", started(circle, Intent.class).getDataString());
        circle.findViewById(R.id.layoutNavigate).performClick();
        // The location extra carries the latitude that Bob posted above.
        TrusteeProfile friend = started(circle, EmergencyInfoActivity.class).getParcelableExtra("key_friend_location");
        assertEquals(52.5, friend.getLatitude(), 1e-6);
        circle.findViewById(R.id.layoutChat).performClick();
        assertEquals("user_" + bob.id, started(circle, ChatActivity.class).getStringExtra("ChatWithUserId"));
    }

    /** The device's contacts, as the contacts provider gives them: names matching the selection. */
    public static class Contacts extends ContentProvider {
        /**
         * With the query below, a filter of "%car%" gives only Carol Jones; an empty filter gives
         * both.
         */
        static final String[] NAMES = {"Carol Jones", "Dan Smith"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has three values, so addRow throws unless the projection asks for exactly
            // three columns; they get i + 1, "key" + i and the name, in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Takes the first selection argument, which must be present, strips the LIKE wildcards
            // and lowercases it for a case-insensitive contains match.
            String part = args[0].replace("%", "").toLowerCase();
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].toLowerCase().contains(part)) {
                    // Ids start at 1, so Carol is 1 and Dan is 2.
                    cursor.addRow(new Object[]{i + 1, "key" + i, NAMES[i]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider only answers queries; the other methods change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteByPhoneBookOrEmail() throws Exception {
        // Registered under the contacts authority, so the app's contact queries reach the Contacts
        // class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Accounts.Account carol = TestHost.account("Carol");
        Accounts.Account ada = TestHost.signIn("Ada");
        MainActivity invite = openSection(4);

        ListView contacts = view(invite, R.id.allContactsList);
        // Both names, as the screen's first query matches every contact.
        TestHost.waitFor(() -> contacts.getAdapter().getCount() == 2);

        ((TabLayout) view(invite, R.id.tabLayout)).getTabAt(1).select();
        // Typed without a tap, so no view has the focus when Send is pressed.
        ((EditText) view(invite, R.id.etDestination)).setText(carol.emailOrPhone);
        invite.findViewById(R.id.buttonSend).performClick();
        // The e-mail tab's Send must leave exactly one message in Carol's inbox on the backend.
        TestHost.waitFor(() -> server.inbox.list(carol.id).size() == 1);
        assertEquals(ada.id, server.inbox.list(carol.id).get(0).getInt("user_id"));

        invite.findViewById(R.id.buttonMoreInviteOptions).performClick();
        // More options starts an implicit chooser intent.
        Intent chooser = started(invite, Intent.class);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void createCircleSharesCode() throws Exception {
        TestHost.signIn("Ada");
        MainActivity create = openCreateCircle();
        // The screen shows the code once the backend's reply arrives; six characters is the length
        // this test expects.
        TestHost.waitFor(() -> text(create, R.id.invitation_id_text).length() == 6);
        String code = text(create, R.id.invitation_id_text);
        create.findViewById(R.id.btn_send_code).performClick();
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = started(create, Intent.class).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    /** The account's invitation code, as the backend makes it for "Create Circle". */
    static String codeOf(Accounts.Account account) throws Exception {
        // Signs in as the account so the request below carries its token; the account stays signed
        // in afterwards, so callers sign in again as someone else.
        TestHost.signIn(account);
        // No request method is set, so HttpURLConnection sends a GET.
        HttpURLConnection connection = (HttpURLConnection)
                new URL(TestHost.start().baseUrl() + "api/invitations/code").openConnection();
        connection.setRequestProperty("Authorization", "Bearer "
                + PeoplePrefs.getString(RuntimeEnvironment.getApplication(), "Token", ""));
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // Reads code.invite_code from the reply.
            return new JSONObject(reply.next()).getJSONObject("code").getString("invite_code");
        }
    }

    /** "Join" on the "Create Circle" screen, once that screen shows the user's own code. */
    private static MainActivity openJoinCircle() throws Exception {
        MainActivity create = openCreateCircle();
        // Join is pressed only after the screen shows the user's own code.
        TestHost.waitFor(() -> text(create, R.id.invitation_id_text).length() == 6);
        create.findViewById(R.id.buttonJoinCircle).performClick();
        // The hidden field that takes the typed code; once it exists the join form is up.
        view(create, R.id.pin_hidden_edittext);
        return create;
    }

    private static void typeCode(MainActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.pin_hidden_edittext)).setText(code);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void joinCircleWithCode() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        // Ada's code is fetched first; signing in as Bob afterwards makes Bob the joining user.
        String code = codeOf(ada);
        Accounts.Account bob = TestHost.signIn("Bob");
        MainActivity create = openJoinCircle();
        typeCode(create, code);
        view(create, R.id.btnConnect);
        // Before connecting, the screen shows the code owner's name.
        assertEquals("Ada", text(create, R.id.txtUserProfileName));
        create.findViewById(R.id.btnConnect).performClick();
        TestHost.waitFor(() -> server.circles.areTrustees(bob.id, ada.id));
        // The connect button goes away once the join went through.
        TestHost.waitFor(() -> create.findViewById(R.id.btnConnect) == null);
    }

    @Test
    public void joinCircleCodeErrors() throws Exception {
        TestHost.signIn("Bob");
        MainActivity create = openJoinCircle();
        // A four-character code gets the first message; a six-character code the backend does not
        // know gets the second.
        typeCode(create, "AB12");
        waitForMessage(create, "Please Enter valid code");
        typeCode(create, "ZZZZZZ");
        waitForMessage(create, "Invalid or expired invitation code");
        // Neither failed code leads to a connect button.
        assertTrue(create.findViewById(R.id.btnConnect) == null);
    }

    @Test
    public void inviteLinkOpensJoiningAndDeclines() throws Exception {
        Accounts.Account ada = TestHost.account("Ada");
        String code = codeOf(ada);
        Accounts.Account bob = TestHost.signIn("Bob");
        // A browser link with Ada's code, opened as Android would open it.
        DashboardActivity home = openLink("https://bribedex.example/invite/" + code);
        Intent section = started(home, MainActivity.class);
        // The home screen hands the link on to the section screen with menu item 10.
        assertEquals(10, section.getIntExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", -1));
        MainActivity joining = Robolectric.buildActivity(MainActivity.class, section).setup().get();
        assertEquals("Ada", text(joining, R.id.txtUserProfileName));
        joining.findViewById(R.id.btnDecline).performClick();
        // Declining removes Ada's pending request on the backend without making them trustees.
        TestHost.waitFor(() -> !server.circles.hasRequest(ada.id, bob.id));
        assertFalse(server.circles.areTrustees(ada.id, bob.id));

        // An unknown code in a link gets the same message as one typed on the join form.
        waitForMessage(openLink("https://bribedex.example/invite/ZZZZZZ"), "Invalid or expired invitation code");
    }

    /** A tap on the link: Android opens the screen whose manifest entry takes it. */
    private static DashboardActivity openLink(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved through the app's manifest, as the system does for a tapped link.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Fails the test unless the home screen is the one that takes such links.
        assertEquals(DashboardActivity.class.getName(), handler.activityInfo.name);
        // Made explicit so the built activity gets the intent as the system would deliver it.
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        return Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
    }

    /** Waits until the screen shows the message; earlier messages take their time to go. */
    static void waitForMessage(Activity activity, String message) throws Exception {
        TestHost.waitFor(() -> {
            // Moves the looper 500 ms per check, on top of waitFor's 20 ms steps, so earlier
            // snackbars time out and a queued message gets its turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shows(activity.getWindow().getDecorView(), message);
        });
    }

    /** Whether the view or one inside it shows the text (a snackbar's message, a row). */
    static boolean shows(View view, String text) {
        // The whole text must match exactly; the search goes depth first through every child and
        // stops at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
