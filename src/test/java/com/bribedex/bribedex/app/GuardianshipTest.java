/*
 * Robolectric tests drive the guardianship screens against the local backend, reached through
 * dashboard tile 5, a guardianship push notification and the school info screen. Each test seeds
 * accounts, dependents, devices, circle links or a school through the backend helpers, then signs
 * in and opens a screen. It taps through forms, list rows and dialogs, waiting with
 * TestHost.waitFor until backend replies reach the views. The assertions read both the screen and
 * the backend's own Dependent objects, whose fields change when the app's requests are handled.
 * Lists are found through their adapters once view holders are bound, dialog fragments by their
 * class's simple name as tag, and messages by exact text in the view tree or the latest toast.
 */
package com.bribedex.bribedex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.backend.GuardianEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.activities.SchoolInfoActivity;
import com.bribedex.bribedex.app.entities.SchoolGuardian;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.fcm.BribedexFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing guardianships (home tile 5): adding and editing a dependent, sharing it with a trustee, a shared
 * dependent removed by the trustee, pairing a tracker, and a dependent's emergency contact for
 * its school.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardianshipTest {

    private BackendServer server;
    /**
     * Bound to this test's server in start. Dependents added through it are the live objects the
     * backend updates, which is why assertions can read their fields after a tap.
     */
    private GuardianEndpoints.Guardianships guardianships;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        guardianships = GuardianEndpoints.guardianships(server);
    }

    /** Taps the home tile and opens the screen it starts. */
    private MainActivity openTile(int tile) throws Exception {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, tile, tile);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The row at the position once the list shows the given number of rows. */
    private static View row(RecyclerView list, int rows, int position) throws Exception {
        // Waits for the count and for a bound holder together, because the adapter can report rows
        // before layout has made their views.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The only row of the screen's list of guardians (own or shared), once it shows this name and
     * the screen takes touches again: the stored list shows first, and a tap lands only after the
     * screen's own load, whose reply clears the message of an earlier tap.
     */
    private static View guardian(MainActivity main, int listId, String name) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // The window flag test is a bitmask check; zero means the screen has cleared
        // FLAG_NOT_TOUCHABLE and taps will land.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && name.equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvPersonName))
                && (main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static DialogFragment dialog(FragmentManager manager, Class<?> type) throws Exception {
        // A dialog is found by a tag equal to its class's simple name. The wait also needs its
        // view, since the callers read controls from it right away.
        Callable<DialogFragment> shown = () -> (DialogFragment) manager.findFragmentByTag(type.getSimpleName());
        TestHost.waitFor(() -> shown.call() != null && shown.call().getView() != null);
        return shown.call();
    }

    /** The action button's label on a row of the trustees dialog. */
    private static String button(DialogFragment trustees, int position) throws Exception {
        RecyclerView list = (RecyclerView) trustees.getView().findViewById(R.id.RecyclerView);
        // The row count is read from the adapter at call time, so this waits only for the row's
        // holder to be bound.
        return text(row(list, list.getAdapter().getItemCount(), position), R.id.customButton);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void editDependent() throws Exception {
        Accounts.Account me = TestHost.signIn("Grace");
        GuardianEndpoints.Dependent tom = guardianships.add(me.id, "Tom", "Hopper");
        MainActivity main = openTile(5);
        // Editing opens the form in the same activity, with the display name filled from the
        // dependent's first and last name.
        guardian(main, R.id.rvGuardians, "Tom Hopper").findViewById(R.id.imgEditDelete).performClick();
        TestHost.waitFor(() -> main.findViewById(R.id.etAddress) != null);
        assertEquals("Tom Hopper", ((EditText) main.findViewById(R.id.etDisplayName)).getText().toString());
        ((EditText) main.findViewById(R.id.etAddress)).setText("12 Navy Road");
        ((EditText) main.findViewById(R.id.etBloodGroup)).setText("O+");
        main.findViewById(R.id.buttonSave).performClick();
        // Saved, the form closes and the list is read again.
        TestHost.waitFor(() -> {
            // While the form is shown the list view may be absent, hence the null checks before
            // reading the first row.
            RecyclerView shown = (RecyclerView) main.findViewById(R.id.rvGuardians);
            RecyclerView.ViewHolder first = shown != null ? shown.findViewHolderForAdapterPosition(0) : null;
            return first != null && "12 Navy Road".equals(text(first.itemView, R.id.tvInfo));
        });
        // The blood group is checked on the backend's dependent, showing the save reached the
        // server and not only the screen.
        assertEquals("O+", tom.bloodGroup);
    }

    @Test
    public void addDependent() throws Exception {
        Accounts.Account me = TestHost.signIn("Yara");
        MainActivity main = openTile(5);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is inflated after creation, so the add action is waited for before it
        // is triggered.
        TestHost.waitFor(() -> menu.findItem(R.id.action_invite_people) != null);
        menu.performIdentifierAction(R.id.action_invite_people, 0);
        TestHost.waitFor(() -> main.findViewById(R.id.etAddress) != null);
        main.findViewById(R.id.buttonSave).performClick();
        // Saving with no name is refused with the name error and no request is needed to show it.
        TestHost.waitFor(() -> shows(main, main.getString(R.string.error_enter_name)));

        ((EditText) main.findViewById(R.id.etDisplayName)).setText("Yusuf Rahman");
        main.findViewById(R.id.buttonSave).performClick();
        TestHost.waitFor(() -> main.findViewById(R.id.rvGuardians) != null);
        guardian(main, R.id.rvGuardians, "Yusuf Rahman");
        // The single display name is split, and its first word becomes the dependent's first name.
        assertEquals("Yusuf", guardianships.ownedBy(me.id).get(0).firstName);
        // The user's own profile is left as it was.
        assertFalse(me.profile.has("display_name"));
    }

    @Test
    public void shareWithTrustee() throws Exception {
        Accounts.Account me = TestHost.signIn("Mary");
        Accounts.Account trustee = TestHost.account("Joan");
        // The trustee appears in the share list only through this circle link. row below expects
        // exactly that one row.
        server.circles.connect(me.id, trustee.id);
        GuardianEndpoints.Dependent ann = guardianships.add(me.id, "Ann", "Kelly");
        MainActivity main = openTile(5);
        guardian(main, R.id.rvGuardians, "Ann Kelly").findViewById(R.id.imgShareGuardian).performClick();
        DialogFragment share = dialog(main.getSupportFragmentManager(),
                com.bribedex.bribedex.app.fragments.GuardiansTrusteesFragment.class);
        RecyclerView trustees = (RecyclerView) share.getView().findViewById(R.id.RecyclerView);
        View joan = row(trustees, 1, 0);
        assertEquals("SHARE", ((Button) joan.findViewById(R.id.customButton)).getText().toString());
        joan.findViewById(R.id.customButton).performClick();
        // The label turns to "UN SHARE" once the backend has recorded the share; the assertion
        // after checks the server's record too.
        TestHost.waitFor(() -> button(share, 0).equals("UN SHARE"));
        assertTrue(ann.sharedWith.contains(trustee.id));
    }

    /** A guardianship push (id 1010) arrives; tapping its notification opens the screen it names. */
    private MainActivity openPush1010() throws Exception {
        // The data keys build a RemoteMessage as the messaging service receives one; id 1010
        // selects the guardianship screen.
        Bundle push = new Bundle();
        push.putString("gcm.notification.title", "Guardianship");
        push.putString("gcm.notification.body", "A dependent was shared with you");
        push.putString("id", "1010");
        Robolectric.buildService(BribedexFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The last posted notification is the one this push made. Its saved content intent is what
        // a tap would start.
        Intent tapped = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
    }

    @Test
    public void trusteeRemovesSharedDependent() throws Exception {
        Accounts.Account owner = TestHost.account("Rose");
        Accounts.Account me = TestHost.signIn("Lily");
        server.circles.connect(owner.id, me.id);
        GuardianEndpoints.Dependent ben = guardianships.add(owner.id, "Ben", "Rose");
        // The share is made directly on the backend object, so the test starts already holding a
        // shared dependent.
        ben.sharedWith.add(me.id);
        MainActivity main = openPush1010();
        View shared = guardian(main, R.id.rvSharedGuardians, "Ben Rose");
        // Shared rows name the owner's account instead of showing the dependent's details.
        assertEquals("Shared by Rose", text(shared, R.id.tvInfo));
        shared.findViewById(R.id.imgEditDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing a shared dependent only drops this account from sharedWith. The next assertion
        // shows the dependent itself still exists.
        TestHost.waitFor(() -> !ben.sharedWith.contains(me.id));
        assertEquals(ben, guardianships.byId(ben.dependentId));
    }

    @Test
    public void pairTracker() throws Exception {
        Accounts.Account me = TestHost.signIn("Alan");
        GuardianEndpoints.Dependent sam = guardianships.add(me.id, "Sam", "Turing");
        // A device owned by the signed-in account, given the name the device list should show.
        DeviceEndpoints.Device tracker = DeviceEndpoints.devices(server).add(me.id, "358240051111110");
        tracker.deviceName = "Sam's watch";
        tracker.deviceTypeId = 2008;
        MainActivity main = openTile(5);
        guardian(main, R.id.rvGuardians, "Sam Turing").findViewById(R.id.imgAddDevice).performClick();
        DialogFragment pair = dialog(main.getSupportFragmentManager(),
                com.bribedex.bribedex.app.fragments.PairDeviceFragment.class);
        assertEquals(main.getString(R.string.device_not_paired),
                ((TextView) pair.getView().findViewById(R.id.lblDevicePairedStatus)).getText().toString());
        pair.getView().findViewById(R.id.btnPairDevice).performClick();
        DialogFragment devices = dialog(main.getSupportFragmentManager(),
                com.bribedex.bribedex.app.fragments.DeviceListFragment.class);
        View watch = row((RecyclerView) devices.getView().findViewById(R.id.recyclerView), 1, 0);
        assertEquals("Sam's watch", text(watch, R.id.tvPersonName));
        watch.performClick();
        devices.getView().findViewById(R.id.btnPairDevice).performClick();
        // Pairing is confirmed when the dependent's backend device id equals the tracker's.
        TestHost.waitFor(() -> tracker.bribedexDeviceId.equals(sam.bribedexDeviceId));

        // The list, read again, shows the pairing once the reply replaces the stored rows; the
        // tracker is unpaired from there.
        MainActivity again = openTile(5);
        // Reads the first locally stored guardian row until its device id shows the pairing, that
        // is, until the reply has replaced the stored rows.
        TestHost.waitFor(() -> "358240051111110".equals(BribedexApplication.getInstance().getDaoSession()
                .getGuardianDao().queryBuilder().list().get(0).getDeviceId()));
        guardian(again, R.id.rvGuardians, "Sam Turing").findViewById(R.id.imgAddDevice).performClick();
        DialogFragment paired = dialog(again.getSupportFragmentManager(),
                com.bribedex.bribedex.app.fragments.PairDeviceFragment.class);
        assertEquals("358240051111110", ((TextView) paired.getView().findViewById(R.id.ctvDeviceId)).getText().toString());
        paired.getView().findViewById(R.id.unPairDevice).performClick();
        // Unpairing clears the dependent's device id on the backend.
        TestHost.waitFor(() -> sam.bribedexDeviceId == null);
    }

    @Test
    public void emergencyContactReachesSchool() throws Exception {
        Accounts.Account me = TestHost.signIn("Ruth");
        Accounts.Account trustee = TestHost.account("Eve");
        server.circles.connect(me.id, trustee.id);
        GuardianEndpoints.Dependent kim = guardianships.add(me.id, "Kim", "Ruth");
        // The signed-in account joins the school and registers the dependent as its ward, so the
        // school's guardian list has one entry.
        int school = server.organisations.add("Hill School", "schools", "Schools", "Main", "Hill Road").id;
        server.organisations.join(school, me.id);
        server.organisations.register(school, me.id, kim.dependentId, "Kim", "Ruth", "Standard 2", "Division A");
        // The ward's school screen, opened the way the school's guardian list opens it.
        JSONObject orgs = TestHost.post("api/trustedorg/orgs", new JSONObject());
        JSONObject wards = TestHost.post("api/trustedorg/schools/guardians", new JSONObject().put("org_id", school));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolInfoActivity.class)
                .putExtra("OrgInfo", JsonUtils.fromJson(TrustedRegisteredOrg.class, orgs.getJSONArray("org").getJSONObject(0).toString()))
                .putExtra("Guardian", JsonUtils.fromJson(SchoolGuardian.class, wards.getJSONArray("school_guardians").getJSONObject(0).toString()));
        SchoolInfoActivity info = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        TestHost.waitFor(() -> info.findViewById(R.id.btnAddContact) != null);
        info.findViewById(R.id.btnAddContact).performClick();
        DialogFragment contacts = dialog(info.getSupportFragmentManager(),
                com.bribedex.bribedex.app.fragments.GuardiansTrusteesFragment.class);
        View eve = row((RecyclerView) contacts.getView().findViewById(R.id.RecyclerView), 1, 0);
        // The picker lists circle members. SELECT turns to REMOVE once the backend holds the
        // trustee as the dependent's emergency contact.
        assertEquals("SELECT", ((Button) eve.findViewById(R.id.customButton)).getText().toString());
        eve.findViewById(R.id.customButton).performClick();
        TestHost.waitFor(() -> button(contacts, 0).equals("REMOVE"));
        assertTrue(server.circles.dependentEmergencyContacts(kim.dependentId).contains(trustee.id));
        contacts.getView().findViewById(R.id.btnClose).performClick();
        // Closing the list makes the school screen read the ward's contacts again.
        Callable<RecyclerView> shown = () -> (RecyclerView) info.getSupportFragmentManager()
                .findFragmentById(R.id.layoutSchoolContacts).getView().findViewById(R.id.RecyclerView);
        TestHost.waitFor(() -> shown.call().getAdapter().getItemCount() == 1);
        // Only the start of the name is checked, since the row may add more after the first name.
        assertTrue(text(row(shown.call(), 1, 0), R.id.tvPersonName).startsWith("Eve"));
    }

    @Test
    public void checks() throws Exception {
        // A dependent can't be saved without a name, nor paired without choosing a device; with
        // no trustees the share list says so and closes.
        Accounts.Account me = TestHost.signIn("Hedy");
        GuardianEndpoints.Dependent lou = guardianships.add(me.id, "Lou", "Lamarr");
        MainActivity main = openTile(5);
        guardian(main, R.id.rvGuardians, "Lou Lamarr").findViewById(R.id.imgEditDelete).performClick();
        TestHost.waitFor(() -> main.findViewById(R.id.etDisplayName) != null);
        ((EditText) main.findViewById(R.id.etDisplayName)).setText(" ");
        main.findViewById(R.id.buttonSave).performClick();
        TestHost.waitFor(() -> shows(main, main.getString(R.string.error_enter_name)));
        assertEquals("Lou", lou.firstName);

        // The device exists and is listed, but no row is tapped before pairing, so pairing is
        // refused and the dependent stays unpaired.
        DeviceEndpoints.devices(server).add(me.id, "358240051111119").deviceName = "Watch";
        MainActivity pairing = openTile(5);
        guardian(pairing, R.id.rvGuardians, "Lou Lamarr").findViewById(R.id.imgAddDevice).performClick();
        dialog(pairing.getSupportFragmentManager(), com.bribedex.bribedex.app.fragments.PairDeviceFragment.class)
                .getView().findViewById(R.id.btnPairDevice).performClick();
        View devices = dialog(pairing.getSupportFragmentManager(),
                com.bribedex.bribedex.app.fragments.DeviceListFragment.class).getView();
        row((RecyclerView) devices.findViewById(R.id.recyclerView), 1, 0);
        devices.findViewById(R.id.btnPairDevice).performClick();
        TestHost.waitFor(() -> shows(pairing, "Device not selected"));
        assertNull(lou.bribedexDeviceId);

        // No circle link was made, so there are no trustees: the share list shows its message and
        // removes itself.
        MainActivity sharing = openTile(5);
        guardian(sharing, R.id.rvGuardians, "Lou Lamarr").findViewById(R.id.imgShareGuardian).performClick();
        TestHost.waitFor(() -> shows(sharing, "No trustee added yet"));
        TestHost.waitFor(() -> sharing.getSupportFragmentManager().findFragmentByTag(
                com.bribedex.bribedex.app.fragments.GuardiansTrusteesFragment.class.getSimpleName()) == null);
    }

    private static boolean shows(android.app.Activity activity, String text) {
        // Matches exact text anywhere in the activity's view tree, or in the latest toast for
        // messages that are shown as toasts.
        return find(activity.getWindow().getDecorView(), text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static boolean find(View view, String text) {
        // EditText extends TextView, so text typed into a field matches too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first over children; the first match ends the search.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
