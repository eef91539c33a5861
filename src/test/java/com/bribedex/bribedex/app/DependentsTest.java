/*
 * Drives the old main menu's dependent screens under Robolectric against the BackendServer that
 * TestHost.start gives, and checks both what the screens show and what the backend stored. Each
 * test signs in a user and often seeds dependents straight through the API with addDependent. It
 * then opens a drawer entry with openMenu and drives pickers with pick and follow-on activities
 * with started. No picker or follow-on activity runs by itself: the test builds each one from its
 * recorded intent and hands the result back with receiveResult. TestHost.waitFor polls wherever
 * the app answers asynchronously, and the static lists of the old screens are reset before every
 * test.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.GuardianEndpoints;
import com.bribedex.backend.Organisations;
import com.bribedex.bribedex.app.fragments.AddDependentFragment;
import com.bribedex.bribedex.app.fragments.MenuListFragment;
import com.bribedex.bribedex.app.fragments.ViewDependentsFragment;
import com.bribedex.bribedex.app.tabs.SyncManager;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old main menu's dependents (drawer group 5): adding one with the pickers, viewing and
 * updating them, and sharing one with a friend or a school.
 */
@RunWith(RobolectricTestRunner.class)
public class DependentsTest {

    /**
     * The backend handle the assertions query (guardianships, circles, organisations) to see what
     * the app actually sent.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Started again before every test; the handle is replaced each time, so no test reads
        // another test's server object.
        server = TestHost.start();
        // A fresh start of the app: the old screens keep their lists in static fields.
        ViewDependentsFragment.clearDependents();
        SyncManager.clearCache();
    }

    /** Opens the old main menu as a push opens it and taps the drawer's entry. */
    private MainMenuActivity openMenu(int group, int child, Class<?> screen) throws Exception {
        // setup() runs the activity through create, start and resume, so the drawer fragment and
        // its list exist before they are looked up below.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup().get();
        // The drawer fragment sits in R.id.menu_frame; its ExpandableListView carries the grouped
        // menu entries.
        MenuListFragment drawer = (MenuListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // onChildClick is called directly rather than through a touch, with no row view and the
        // child position reused as the id; for example (5, 0) opens the add form and (5, 1) the
        // dependents list, as the tests below use them.
        drawer.onChildClick((ExpandableListView) drawer.getView().findViewById(R.id.list), null, group, child, child);
        // The menu takes the screen as the one receiving results a moment after showing it.
        TestHost.waitFor(() -> MainMenuActivity.activeFragment != null && MainMenuActivity.activeFragment.getClass() == screen
                && MainMenuActivity.activeFragment == menu.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        // Returned only after the wait, so callers can look up the chosen screen's views through
        // the menu activity.
        return menu;
    }

    /** Builds the activity of this type that the screen started. */
    private static <T extends Activity> T started(Activity screen, Class<T> type) {
        // Started intents are taken from the shadow's queue in order, and any other activity
        // started on the way is discarded.
        Intent intent;
        do {
            intent = shadowOf(screen).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // Built from the very intent the screen started, so the activity sees the same extras the
        // app put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the picker the screen started, taps the row and hands its result back to the screen. */
    private static void pick(Activity screen, int row) throws Exception {
        // Takes the most recent startActivityForResult request, so the field must have been
        // clicked just before this is called.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The picker's class comes from the request's component by reflection, so one helper
        // serves the relationship, country, state, school, branch, standard and division pickers
        // alike.
        Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(type, request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        // Picker rows load asynchronously; the wait needs more rows than the index, so row 18
        // needs at least 19 rows.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // Clicked with no row view, using the row as both position and id; the picker sets its
        // result from this click.
        list.performItemClick(null, row, row);
        // The result must be read after the click: the picker's result code and intent are handed
        // back to the screen as if the picker had finished.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The dependents list with the given number of rows. */
    private static ListView dependents(MainMenuActivity menu, int rows) throws Exception {
        // The list lives in the menu's current screen, so this only works once the dependents
        // screen is shown.
        ListView list = (ListView) menu.findViewById(R.id.allFriendsList);
        // Waits for an exact row count, so it also fails if extra dependents appear.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String text(Activity activity, int id) {
        // Reads the first view with that id; a non-TextView id would throw a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A dependent added the way the add form sends it. */
    private static String addDependent(String firstName, String lastName) throws Exception {
        // Goes straight to the backend API, so the dependent exists before any screen opens; the
        // returned DependentId is the key that byId lookups and the organisation ward lookup use.
        return TestHost.post("api/dependent/add", new JSONObject().put("FirstName", firstName).put("LastName", lastName)
                .put("Gender", "male").put("BloodGroupId", 7).put("BloodGroup", "O+").put("RelationShipId", 17)
                .put("Country", "India")).getString("DependentId");
    }

    @Test
    public void addDependent() throws Exception {
        // The signed-in account's id is what the backend files the new dependent under.
        Accounts.Account me = TestHost.signIn("Indira");
        MainMenuActivity menu = openMenu(5, 0, AddDependentFragment.class);
        ((EditText) menu.findViewById(R.id.firstname)).setText("Rahul");
        ((EditText) menu.findViewById(R.id.lastname)).setText("Nehru");
        // Each picker field is clicked first so that pick finds its request; rows 18, 0 and 1 are
        // positions in the relationship, country and state pickers' lists.
        menu.findViewById(R.id.relationship).performClick();
        pick(menu, 18);
        menu.findViewById(R.id.etCountry).performClick();
        pick(menu, 0);
        menu.findViewById(R.id.etState).performClick();
        pick(menu, 1);
        // Tapped once all four required fields are set, so none of the checks in requiredFields
        // stops the add.
        menu.findViewById(R.id.addButton).performClick();

        // Added, the menu goes on to the list of dependents.
        TestHost.waitFor(() -> MainMenuActivity.activeFragment instanceof ViewDependentsFragment);
        // Exactly one row, because the static list was cleared in start and only this dependent
        // exists.
        ListView list = dependents(menu, 1);
        assertEquals("Dependent added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Rahul Nehru", text(menu, R.id.tvDependentName));
        // The first dependent the backend holds for this account is the one the form sent.
        GuardianEndpoints.Dependent rahul = GuardianEndpoints.guardianships(server).ownedBy(me.id).get(0);
        assertEquals("Nehru", rahul.lastName);
        // The list shows as many dependents as the backend owns for the account, so the screen
        // neither drops nor duplicates entries.
        assertEquals(list.getAdapter().getCount(), GuardianEndpoints.guardianships(server).ownedBy(me.id).size());
    }

    @Test
    public void updateDependent() throws Exception {
        TestHost.signIn("Sarojini");
        // Seeded before the list opens, so the list loads it on opening.
        String id = addDependent("Leela", "Naidu");
        MainMenuActivity menu = openMenu(5, 1, ViewDependentsFragment.class);
        dependents(menu, 1);
        // The edit button starts UpdateDependentsActivity for a result; the request is kept so its
        // result can be returned to the menu later.
        menu.findViewById(R.id.buttonEdit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        UpdateDependentsActivity update = Robolectric.buildActivity(UpdateDependentsActivity.class, request.intent).setup().get();
        ((EditText) update.findViewById(R.id.lastname)).setText("Naidu-Rao");
        ((EditText) update.findViewById(R.id.etMedicalDetails)).setText("Asthma");
        update.findViewById(R.id.addButton).performClick();
        // The save is asynchronous; the activity finishing marks it done.
        TestHost.waitFor(update::isFinishing);
        assertEquals("Dependent updated successfully.", ShadowToast.getTextOfLatestToast());
        // The medical details field is stored on the backend as ailments.
        assertEquals("Asthma", GuardianEndpoints.guardianships(server).byId(id).ailments);

        // The list shows the change it gets back.
        shadowOf(menu).receiveResult(request.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        // The list row shows the new last name only after the update's result has been handed
        // back.
        TestHost.waitFor(() -> "Leela Naidu-Rao".equals(text(menu, R.id.tvDependentName)));
    }

    /**
     * Robolectric's TabHost shadow keeps the tabs in a list: it adds no tab indicators and never
     * switches a FragmentTabHost's fragments. This one leaves TabHost to the platform's code.
     */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    /**
     * With no methods of its own, this shadow leaves TabSpec's indicator and content calls to the
     * platform's code as well, which the friends picker's tabs need.
     */
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    /** Taps the only friend on the friends picker's Friends tab (Everyone, hidden, comes first). */
    private static void pickFriend(ShareDependentWIthFriendsActivity share) throws Exception {
        ((TabHost) share.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // A Callable so the fragment lookup is redone on every poll; the Friends fragment does not
        // exist right after the tab click.
        Callable<ListView> list = () -> (ListView) share.getSupportFragmentManager().findFragmentByTag("Friends").getView().findViewById(R.id.list);
        // The && short-circuits, so list.call() only runs once the fragment has been found.
        TestHost.waitFor(() -> share.getSupportFragmentManager().findFragmentByTag("Friends") != null
                && list.call().getAdapter() != null && list.call().getAdapter().getCount() == 1);
        list.call().performItemClick(null, 0, 0);
        // The "Done." toast is the sign that the pick reached the backend.
        TestHost.waitFor(() -> "Done.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A trustee the user calls a friend (relationship 57). */
    private Accounts.Account friend(Accounts.Account me, String name) throws Exception {
        // A second account that the friend link is made to.
        Accounts.Account friend = TestHost.account(name);
        // Connected in the backend's circles directly, with no screen involved.
        server.circles.connect(me.id, friend.id);
        // Posted as the signed-in user, marking the friend with relationship 57.
        TestHost.post("api/friend/relationship", new JSONObject().put("FriendUserID", friend.id).put("relationShipId", 57));
        return friend;
    }

    @Test
    @Config(shadows = {PlatformTabHost.class, PlatformTabSpec.class})
    public void shareWithFriend() throws Exception {
        // signIn's account is passed straight on, so the friend is linked to the user who shares.
        Accounts.Account friend = friend(TestHost.signIn("Annie"), "Kamala");
        String id = addDependent("Nora", "Besant");
        MainMenuActivity menu = openMenu(5, 1, ViewDependentsFragment.class);
        dependents(menu, 1);
        menu.findViewById(R.id.buttonShareFriends).performClick();
        // Share with friends starts ShareDependentWIthFriendsActivity, which is built and driven
        // on its Friends tab.
        pickFriend(started(menu, ShareDependentWIthFriendsActivity.class));
        // The backend lists the friend among those the dependent is shared with.
        assertTrue(GuardianEndpoints.guardianships(server).byId(id).sharedWith.contains(friend.id));
    }

    @Test
    @Config(shadows = {PlatformTabHost.class, PlatformTabSpec.class})
    public void shareWithSchool() throws Exception {
        Accounts.Account me = TestHost.signIn("Savitri");
        Accounts.Account friend = friend(me, "Jyoti");
        // The school is added to the backend directly; its id decides its row in the school
        // picker.
        Organisations.Org school = server.organisations.add("Phule School", "schools", "Schools", "Pune", "Peth Road");
        String id = addDependent("Yash", "Phule");
        MainMenuActivity menu = openMenu(5, 1, ViewDependentsFragment.class);
        dependents(menu, 1);
        menu.findViewById(R.id.buttonShareSchool).performClick();
        ShareDependentWithSchoolActivity share = started(menu, ShareDependentWithSchoolActivity.class);
        // A school picked again after the whole chain needs its lower levels picked again.
        int[] fields = {R.id.etSchool, R.id.etBranch, R.id.etStandard, R.id.etDivision, R.id.etSchool, R.id.etBranch,
                R.id.etStandard, R.id.etDivision};
        // Every field is opened and picked in turn: the school from its computed row, the branch,
        // standard and division from row 0.
        for (int i = 0; i < fields.length; i++) {
            share.findViewById(fields[i]).performClick();
            pick(share, fields[i] == R.id.etSchool ? schoolRow(school) : 0);
            // At i == 4 the school has just been picked again, so the branch is empty once more
            // and Share is refused with the branch message; the loop then goes on to refill
            // branch, standard and division.
            if (i == 4) {
                share.findViewById(R.id.buttonShare).performClick();
                assertEquals("Please select branch", ShadowToast.getTextOfLatestToast());
            }
        }
        // Sharing the emergency contact asks which friend it is.
        share.findViewById(R.id.cbShareEmergency).performClick();
        ShareDependentWIthFriendsActivity contact = started(share, ShareDependentWIthFriendsActivity.class);
        pickFriend(contact);
        // The friends picker finishes itself after the pick.
        assertTrue(contact.isFinishing());
        // Exactly one emergency contact, the friend, is stored for the dependent.
        assertEquals(Arrays.asList(friend.id), server.circles.dependentEmergencyContacts(id));

        share.findViewById(R.id.buttonShare).performClick();
        // The share is asynchronous; this toast marks its end.
        TestHost.waitFor(() -> "Dependent shared with the school.".equals(ShadowToast.getTextOfLatestToast()));
        // The ward is looked up by school, guardian and dependent, so all three must match what
        // the share sent.
        Organisations.Ward ward = server.organisations.wardOf(school.id, me.id, id);
        assertNotNull(ward);
        // The standard picked from row 0 comes back as this name.
        assertEquals("Standard 1", ward.stdName);
        // The emergency-contact choice is stored on the user's membership of the school.
        assertTrue(server.organisations.membership(school.id, me.id).shareEmergencyContact);
    }

    /** Where the school is in the picker's list, which holds every school. */
    private int schoolRow(Organisations.Org school) {
        // Counts the schools with a lower id, so it gives the school's position provided the
        // picker lists schools in id order; for example, if ids 1 and 3 are schools and 2 is not,
        // a school with id 4 is at row 2.
        int row = 0;
        // Ids are walked from 1 up to just below the school's own id, and byId must return an
        // organisation for each of them.
        for (int id = 1; id < school.id; id++) {
            if ("schools".equals(server.organisations.byId(id).typeName)) {
                row++;
            }
        }
        return row;
    }

    @Test
    public void requiredFields() throws Exception {
        // The add form names the first missing field: first name, last name, relationship, country.
        TestHost.signIn("Aruna");
        // The add form is opened empty, with no field filled.
        MainMenuActivity menu = openMenu(5, 0, AddDependentFragment.class);
        String[] messages = {"Please enter first name.", "Please enter last name.",
                "Please select relationship with Dependent", "Please enter country"};
        // Each pass taps Add, checks the message, then fills in only the field just named, so the
        // next tap reaches the next check; country is never set, so the last pass ends on its
        // message.
        for (String message : messages) {
            menu.findViewById(R.id.addButton).performClick();
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            if (message.contains("first")) {
                ((EditText) menu.findViewById(R.id.firstname)).setText("Ravi");
            } else if (message.contains("last")) {
                ((EditText) menu.findViewById(R.id.lastname)).setText("Asaf");
            } else if (message.contains("relationship")) {
                menu.findViewById(R.id.relationship).performClick();
                // Row 1 of the relationship picker is enough to pass the relationship check.
                pick(menu, 1);
            }
        }
        // Nothing reached the backend: the signed-in user's id, read from LoginPrefs with -1 as
        // the default, owns no dependents.
        assertEquals(0, GuardianEndpoints.guardianships(server).ownedBy(
                com.bribedex.common.LoginPrefs.getInt(menu, "UserID", -1)).size());

        // Sharing with a school needs the school picked first.
        addDependent("Ravi", "Asaf");
        // The static list is reset so the view screen loads the new dependent instead of keeping
        // the list held from before.
        ViewDependentsFragment.clearDependents();
        MainMenuActivity view = openMenu(5, 1, ViewDependentsFragment.class);
        dependents(view, 1);
        // With a dependent in the list, the share-with-school button can be reached.
        view.findViewById(R.id.buttonShareSchool).performClick();
        ShareDependentWithSchoolActivity share = started(view, ShareDependentWithSchoolActivity.class);
        share.findViewById(R.id.buttonShare).performClick();
        // Share with no school picked is refused before any branch check.
        assertEquals("Please select school", ShadowToast.getTextOfLatestToast());
    }
}
