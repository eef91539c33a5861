/*
 * Exercises the trusted organisations list end to end. Each test signs in, puts organisations,
 * memberships and wards straight into the backend replacement, opens the list from the home
 * screen, acts on rows, and then checks both what the screens show and what the backend now holds.
 * The private helpers find the list inside the tab fragment's child fragments, catch the intents
 * the app starts, and imitate touches and typing. Screens that Robolectric only records as started
 * intents are built by hand from those intents. Every asynchronous step is awaited with
 * TestHost.waitFor, which runs the main looper.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.GuardianEndpoints;
import com.bribedex.backend.Organisations;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.activities.SchoolInfoActivity;
import com.bribedex.bribedex.app.entities.SchoolGuardian;
import com.bribedex.bribedex.app.fragments.TrustedOrgRegisteredFragment;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trusted organisations and schools (jobs 27 and 28), from the home screen's "Trusted
 * Organizations" tile. Organisations, and the wards registered with a school, are set up by the
 * organisations' staff outside the app, so the tests put them in the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedOrgTest {

    /**
     * The backend shared across the run, as returned by TestHost.start; tests add organisations,
     * memberships and wards to it directly.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Has to run before each test, because TestHost.start also clears the static snackbar,
        // broadcast and request queue state that the previous test's screens left behind.
        server = TestHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Home screen, then its "Trusted Organizations" tile (section 1) once the list has come. */
    private MainActivity openOrganisations(int expected) throws Exception {
        // A fresh home screen on each call. Position 1 of the dashboard grid is the organisations
        // tile, and Robolectric only records the activity it starts, so MainActivity is built from
        // that recorded intent.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, 1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The list arrives from the backend asynchronously. If the count never reaches expected,
        // waitFor fails after thirty seconds.
        TestHost.waitFor(() -> organisations(main) != null && organisations(main).getAdapter().getItemCount() == expected);
        return main;
    }

    /**
     * The registered list lives in a tab page held by the child fragment manager of the fragment
     * in fragmentContainer. It returns null until that page has a view, which is what
     * openOrganisations waits on. A null list of pages is treated as empty.
     */
    private static RecyclerView organisations(MainActivity main) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
        for (Fragment tab : pages == null ? new ArrayList<Fragment>() : pages) {
            if (tab instanceof TrustedOrgRegisteredFragment && tab.getView() != null) {
                return (RecyclerView) tab.getView().findViewById(R.id.RecyclerView);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out any pending adapter change, so the view
        // holder for the position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView section(SchoolInfoActivity info, int id) {
        return (RecyclerView) info.findViewById(id).findViewById(R.id.RecyclerView);
    }

    /** The next screen the activity starts, skipping permission requests. */
    private static Intent started(MainActivity main, Class<?> type) throws Exception {
        // A one-element array, because the lambda below can only assign through a reference that
        // is effectively final.
        final Intent[] intent = new Intent[1];
        TestHost.waitFor(() -> {
            // Started intents are drained one per loop. Those for other screens, such as
            // permission requests, are dropped, and the loop goes on until one for the given class
            // appears.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                intent[0] = next;
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    /** A tap as the finger gives it: down and up on the row. */
    private static void tap(RecyclerView list, View row) {
        // Real down and up events reach listeners that watch touches rather than clicks. The point
        // is the row's centre: a row with top 0 and height 100 gives y 50. The up event comes 50
        // ms after the down.
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the screen shows the message (in a snackbar or elsewhere). */
    private static boolean shows(MainActivity main, String message) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the message, ignoring case,
        // anywhere in the window.
        main.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private Organisations.Org school(String name) {
        return server.organisations.add(name, "schools", "School", "Main", "2 Hill Rd");
    }

    @Test
    public void registeredOrganisationChatShareAndLeave() throws Exception {
        // The sign-in reply stores a Firebase token, and chat only works once Firebase has a
        // current user, so the test waits for it.
        Accounts.Account me = TestHost.signIn("Ada");
        // The login signs in to Firebase with the token of its reply; chat needs that
        FirebaseAuth.getInstance().signInWithCustomToken(PeoplePrefs.getString(RuntimeEnvironment.getApplication(), "firebase_token", ""));
        TestHost.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        Organisations.Org clinic = server.organisations.add("City Clinic", "clinics", "Clinic", "Main", "1 High St");
        // The membership is kept so the test can read the sharing flags the app changes on the
        // backend.
        Organisations.Membership membership = server.organisations.join(clinic.id, me.id);
        MainActivity main = openOrganisations(1);
        View row = row(organisations(main), 0);
        assertEquals("City Clinic", text(row, R.id.tvPersonName));

        row.findViewById(R.id.btnChat).performClick();
        Intent chat = started(main, ChatActivity.class);
        // The chat screen is told to talk to the organisation's uid and shows its name.
        assertEquals(clinic.uid, chat.getStringExtra("ChatWithUserId"));
        assertEquals("City Clinic", chat.getStringExtra("ChatWithUserName"));

        row.findViewById(R.id.btnShareInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View profile = main.findViewById(R.id.friendsProfileContainer);
        assertEquals("1 High St", text(profile, R.id.txtViewCurrentLocationAndStatus));
        // Only the medical switch is turned on, so the backend should have medical sharing set and
        // location sharing still off.
        profile.findViewById(R.id.switchMedicalShareInfo).performClick();
        TestHost.waitFor(() -> membership.shareMedical);
        assertFalse(membership.shareLocation);

        profile.findViewById(R.id.btnLeaveOrg).performClick();
        // Confirming the dialog removes the membership on the backend and takes the row out of the
        // list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> organisations(main).getAdapter().getItemCount() == 0);
        assertTrue(server.organisations.memberships(me.id).isEmpty());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingAsksFirstAndOtherRowsOpenNoSchool() throws Exception {
        Accounts.Account me = TestHost.signIn("Bo");
        server.organisations.join(server.organisations.add("Gym", "gyms", "Gym", "Main", "4 Low St").id, me.id);
        MainActivity main = openOrganisations(1);
        View row = row(organisations(main), 0);
        // Tapping a row that is not a school must not open the ward chooser.
        row.findViewById(R.id.layoutListItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SchoolGuardiansFragment"));

        row.findViewById(R.id.btnShareInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnLeaveOrg).performClick();
        // Cancelling the dialog must leave everything in place. A second of looper time gives any
        // request that went out anyway time to show up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.organisations.memberships(me.id).size());
        assertEquals(1, organisations(main).getAdapter().getItemCount());
    }

    /** Types in the toolbar's search, as the user does. */
    private static void search(MainActivity main, String text) {
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view has to be expanded before its SearchView can take a query. Passing false
        // for submit means filtering runs on the text change alone, and idling lets the list
        // redraw.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tvPersonName));
        }
        return names;
    }

    @Test
    public void searchThenLeaveKeepsTheListRight() throws Exception {
        Accounts.Account me = TestHost.signIn("Cy");
        server.organisations.join(server.organisations.add("Lake Clinic", "clinics", "Clinic", "Main", "1 Shore Rd").id, me.id);
        server.organisations.join(server.organisations.add("City Gym", "gyms", "Gym", "Main", "4 Low St").id, me.id);
        MainActivity main = openOrganisations(2);
        RecyclerView list = organisations(main);
        // "lake" finds "Lake Clinic", so matching ignores case. The empty query that follows
        // brings both rows back.
        search(main, "lake");
        assertEquals(Arrays.asList("Lake Clinic"), names(list));
        search(main, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows are looked up by name, since the test does not fix their order.
        row(list, names(list).indexOf("Lake Clinic")).findViewById(R.id.btnShareInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnLeaveOrg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // First the backend drops the membership, then the list drops the row. Filtering again
        // afterwards must not bring the removed organisation back.
        TestHost.waitFor(() -> server.organisations.memberships(me.id).size() == 1);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("City Gym"), names(list));
        search(main, "lake");
        assertEquals(Arrays.asList(), names(list));
        search(main, "");
        assertEquals(Arrays.asList("City Gym"), names(list));
    }

    @Test
    public void schoolNoteAndSharedContact() throws Exception {
        Accounts.Account me = TestHost.signIn("Cleo");
        Accounts.Account friend = TestHost.account("Dan");
        GuardianEndpoints.Guardianships guardianships = GuardianEndpoints.guardianships(server);
        // Tom is Cleo's dependent, Dan is his emergency contact, and the school has one paired
        // service, so each section of the school screen has content.
        GuardianEndpoints.Dependent tom = guardianships.add(me.id, "Tom", "Lee");
        server.circles.connect(me.id, friend.id);
        server.circles.setDependentEmergencyContact(tom.dependentId, friend.id, true);
        Organisations.Org school = school("Hill School");
        school.pairedServices.add(new JSONObject().put("display_name", "School bus").put("servicetype", "Transport")
                .put("latitude", 1.0).put("longitude", 2.0).put("image_url", ""));
        Organisations.Ward ward = server.organisations.register(school.id, me.id, tom.dependentId, "Tom", "Lee", "5", "B");
        MainActivity main = openOrganisations(1);
        // One ward: the school's screen for it opens at once
        row(organisations(main), 0).findViewById(R.id.layoutListItem).performClick();
        SchoolInfoActivity info = Robolectric.buildActivity(SchoolInfoActivity.class, started(main, SchoolInfoActivity.class)).setup().get();
        // The paired services fragment is added only once the screen's data has loaded.
        TestHost.waitFor(() -> info.getSupportFragmentManager().findFragmentById(R.id.layoutPairedServices) != null);
        assertEquals("Tom Lee", text(info.findViewById(android.R.id.content), R.id.txtWardName));
        assertEquals("School bus", text(row(section(info, R.id.layoutPairedServices), 0), R.id.tvPersonName));
        assertEquals(0, section(info, R.id.layoutSchoolNotifications).getAdapter().getItemCount());

        info.findViewById(R.id.layoutSchoolNotifications).findViewById(R.id.btnSendNote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View note = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("FragmentSendQuickNote")).getView();
        ((RadioButton) note.findViewById(R.id.quickNote1)).setChecked(true);
        note.findViewById(R.id.btnSendNote).performClick();
        TestHost.waitFor(() -> section(info, R.id.layoutSchoolNotifications).getAdapter().getItemCount() == 1);
        assertEquals("Tom Lee will be absent today.", ward.notes.get(0).getString("message"));

        View contact = row(section(info, R.id.layoutSchoolContacts), 0);
        assertEquals("Dan", text(contact, R.id.tvPersonName));
        // The contact row's button removes Dan as Tom's emergency contact on the backend, and the
        // row disappears.
        contact.findViewById(R.id.customButton).performClick();
        TestHost.waitFor(() -> section(info, R.id.layoutSchoolContacts).getAdapter().getItemCount() == 0);
        assertTrue(server.circles.dependentEmergencyContacts(tom.dependentId).isEmpty());
    }

    @Test
    public void schoolWithSeveralWardsListsThemAndWithoutWardsCloses() throws Exception {
        Accounts.Account me = TestHost.signIn("Dee");
        Organisations.Org school = school("Oak School");
        // Oak School has two wards, while Elm School is only joined, with no ward. The test
        // expects Oak in row 0 and Elm in row 1.
        server.organisations.register(school.id, me.id, "d1", "Amy", "Fox", "3", "A");
        server.organisations.register(school.id, me.id, "d2", "Ben", "Fox", "6", "C");
        server.organisations.join(school("Elm School").id, me.id);
        MainActivity main = openOrganisations(2);

        row(organisations(main), 0).findViewById(R.id.layoutListItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment wards = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SchoolGuardiansFragment");
        RecyclerView list = (RecyclerView) wards.getView().findViewById(R.id.RecyclerView);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Tapping the second ward starts the school screen with that ward, d2, as the Guardian
        // extra.
        tap(list, row(list, 1));
        SchoolGuardian ben = started(main, SchoolInfoActivity.class).getParcelableExtra("Guardian");
        assertEquals("d2", ben.getDependentId());
        // The chooser is dismissed so that the next step starts with no dialog showing.
        wards.dismiss();

        row(organisations(main), 1).findViewById(R.id.layoutListItem).performClick();
        // A school with no wards of this user opens no chooser and shows a message instead.
        TestHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SchoolGuardiansFragment") == null);
        TestHost.waitFor(() -> shows(main, "None of your wards is registered with this school"));
    }

    @Test
    public void emptySchoolScreenAndEmptyNote() throws Exception {
        Accounts.Account me = TestHost.signIn("Eli");
        Organisations.Org school = school("Ash School");
        Organisations.Ward ward = server.organisations.register(school.id, me.id, "d9", "Kim", "Ray", "1", "A");
        MainActivity main = openOrganisations(1);
        row(organisations(main), 0).findViewById(R.id.layoutListItem).performClick();
        SchoolInfoActivity info = Robolectric.buildActivity(SchoolInfoActivity.class, started(main, SchoolInfoActivity.class)).setup().get();
        TestHost.waitFor(() -> info.getSupportFragmentManager().findFragmentById(R.id.layoutPairedServices) != null);
        // With no notes and no contacts, both sections show their placeholder messages.
        assertEquals("No notifications", text(info.findViewById(R.id.layoutSchoolNotifications), R.id.alertMessage));
        assertEquals("No Emergency Contacts", text(info.findViewById(R.id.layoutSchoolContacts), R.id.alertMessage));

        // The free-text note is taken when no preset is chosen; an empty one sends nothing
        info.findViewById(R.id.layoutSchoolNotifications).findViewById(R.id.btnSendNote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment note = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("FragmentSendQuickNote");
        // No preset is chosen and the free text is empty, so sending does nothing: the dialog
        // stays open and the ward gets no note.
        note.getView().findViewById(R.id.btnSendNote).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(note.isAdded());
        assertTrue(ward.notes.isEmpty());
    }
}
