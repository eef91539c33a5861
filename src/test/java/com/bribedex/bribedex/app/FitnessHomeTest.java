/*
 * Covers NewDashboardActivity as a fitness overview: each goal's figures, the circles row, water
 * logging and the activities its rows start. Tests seed the backend (devices, synced activities
 * and scale readings) and the app's local tables through the DaoSession, then build the activity
 * and poll the goal rows. The polling is needed because the server summary and the local data both
 * arrive asynchronously. Rows of the outer RecyclerView and of the goals list nested in it are
 * scrolled into view before they are read, and goals are tapped with synthetic touch events.
 * Started activities are checked by class name through the shadow's queue, and a pairing result is
 * handed back with receiveResult.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.backend.FitnessEndpoints;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.fragments.FragmentWaterActivity;
import com.bribedex.bribedex.app.location.LocationInBackgroundService;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.smart.scale.ScaleSettingsFragment;
import com.bribedex.bribedex.app.renew.dashboard.NewDashboardActivity;
import com.bribedex.common.PeoplePrefs;
import com.google.android.gms.appinvite.AppInviteReferral;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fitness home ("Healthora Overview"), started from its manifest entry: today's figures
 * against the goals, the trusted circles, the water log and where its rows lead.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessHomeTest {

    /**
     * The band's address, used as its device id on the server and in the keys and fields of local
     * rows.
     */
    private static final String BAND = "C4:7C:8D:0F:00:01";
    private static final String SCALE = "D0:39:72:0F:00:02";

    private BackendServer server;
    /**
     * The application's DaoSession, used to seed and read the local tables the overview reads.
     */
    private DaoSession db;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        db = BribedexApplication.getInstance().getDaoSession();
    }

    private DeviceEndpoints.Device device(Accounts.Account owner, String mac, int type) {
        DeviceEndpoints.Device device = DeviceEndpoints.devices(server).add(owner.id, mac);
        // The name follows the type: 2006 gives a band, anything else a scale.
        device.deviceName = type == 2006 ? "Band" : "Scale";
        device.deviceTypeId = type;
        return device;
    }

    /** Today's local midnight in seconds, the key the app files a day's figures under. */
    private static long today() throws Exception {
        // Uses the default time zone, so the day boundary is local.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and parsing back drops the time of day; dividing by 1000 gives seconds, so
        // any moment today gives today's 00:00 local time in seconds.
        return day.parse(day.format(new Date())).getTime() / 1000;
    }

    private static RecyclerView rows(NewDashboardActivity home) {
        return (RecyclerView) home.findViewById(R.id.subDashboard);
    }

    /** The overview's row, brought into view. */
    private static View row(NewDashboardActivity home, int position) throws Exception {
        // Scrolling makes the list bind the row; a position off screen has no view holder.
        rows(home).scrollToPosition(position);
        TestHost.waitFor(() -> rows(home).findViewHolderForAdapterPosition(position) != null);
        return rows(home).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The goals: 0 steps, 1 calories, 2 water, 3 weight. */
    private static RecyclerView goals(NewDashboardActivity home) throws Exception {
        // The goals list is nested inside overview row 1 under the same id as the outer list.
        return (RecyclerView) row(home, 1).findViewById(R.id.subDashboard);
    }

    /** A goal's row, brought into view. */
    private static View goalRow(NewDashboardActivity home, int position) throws Exception {
        RecyclerView goals = goals(home);
        goals.scrollToPosition(position);
        TestHost.waitFor(() -> goals.findViewHolderForAdapterPosition(position) != null);
        return goals.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A goal's title and figures. */
    private static String goal(NewDashboardActivity home, int position) throws Exception {
        View goal = goalRow(home, position);
        // Title and info joined by a space, giving for example "Steps 6400 / 5000".
        return ((TextView) goal.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) goal.findViewById(R.id.tvInfo)).getText();
    }

    private static void tapGoal(NewDashboardActivity home, int position) throws Exception {
        View goal = goalRow(home, position);
        RecyclerView goals = goals(home);
        // The tap goes to the goals list at the row's centre, in the list's coordinates, since
        // getLeft and getTop are relative to the list.
        long now = SystemClock.uptimeMillis();
        float x = goal.getLeft() + goal.getWidth() / 2f;
        float y = goal.getTop() + goal.getHeight() / 2f;
        // A DOWN then an UP 50 ms apart, so the list's own touch handling sees a tap.
        goals.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        goals.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent started(NewDashboardActivity home, Class<?> screen) {
        // Takes only the next started activity and fails if it is of another class; if none was
        // started, the null intent throws.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void overview() throws Exception {
        // Nothing counted on this phone today: the figures come from the server's summary.
        Accounts.Account me = TestHost.signIn("Lea");
        // A band and a scale are needed for the server summary to hold steps and weight.
        DeviceEndpoints.Device band = device(me, BAND, 2006);
        DeviceEndpoints.Device scale = device(me, SCALE, 2009);
        // One day of band activity filed under today's key.
        TestHost.post("api/devices/fitness/sync/activities/" + me.id + "/", new JSONObject().put("Bribedex_device_id", band.bribedexDeviceId)
                .put("activities", new JSONArray().put(new JSONObject().put("date_of_activity", today())
                        .put("total_steps", 6400).put("total_calories", 310))));
        TestHost.post("api/devices/fitness/sync/scale/" + me.id, new JSONObject().put("scale", new JSONArray().put(
                new JSONObject().put("Bribedex_device_id", scale.bribedexDeviceId).put("date_of_activity", today()).put("weight", 72.5))));
        // Five trustees stored locally feed the circles row.
        for (int i = 1; i <= 5; i++) {
            Trustee trustee = new Trustee();
            trustee.setUserId(100 + i);
            trustee.setFirstName("Friend " + i);
            trustee.setImageUrl("http://localhost/" + i + ".png");
            db.getTrusteeDao().insert(trustee);
        }
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        // Waits for the server summary; the goal figures are 5000 steps and 1000 calories.
        TestHost.waitFor(() -> "Steps 6400 / 5000".equals(goal(home, 0)));
        assertEquals("Calories 310 / 1000", goal(home, 1));
        assertEquals("Water Intake 0.0 L / 3.0L", goal(home, 2));
        assertEquals("Weight 72.5 KG / 0 KG", goal(home, 3));
        // Five trustees give a count of +2 and hide the default image.
        assertEquals("+2", ((TextView) row(home, 0).findViewById(R.id.tvCount)).getText().toString());
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.imgDefault).getVisibility());

        // The water goal opens the water log; what is logged is kept for the day, uploaded when
        // the log closes, and shown on the overview.
        tapGoal(home, 2);
        ActivityController<FragmentWaterActivity> water = Robolectric.buildActivity(FragmentWaterActivity.class,
                started(home, FragmentWaterActivity.class)).setup();
        // The two taps together log 750 ml.
        water.get().findViewById(R.id.tvAdd1).performClick();
        water.get().findViewById(R.id.tvAdd3).performClick();
        assertEquals("Your today's water intake is 750ml.",
                ((TextView) water.get().findViewById(R.id.tvWater)).getText().toString());
        // The intake is kept locally as one row for the day.
        ManualIntake logged = db.getManualIntakeDao().loadAll().get(0);
        assertEquals(750, (int) logged.getWater());
        // The row is keyed to today's midnight in seconds, exactly.
        assertEquals(today(), logged.getTimestamp(), 0);
        // Closing the log is what sends the upload.
        water.pause().stop().destroy();
        FitnessEndpoints.Store store = FitnessEndpoints.store(server);
        // Waits for both sides: the server holds one upload and the local row is marked uploaded
        // with 1.
        TestHost.waitFor(() -> store.uploaded("intake", me.id).size() == 1
                && db.getManualIntakeDao().loadAll().get(0).getIsUploaded() == 1);
        assertEquals(750, store.uploaded("intake", me.id).get(0).getInt("water"));
        // 750 ml appears on the overview as 0.8 L.
        TestHost.waitFor(() -> "Water Intake 0.8 L / 3.0L".equals(goal(home, 2)));
    }

    @Test
    public void figuresCountedHere() throws Exception {
        // Steps counted on this phone today: the figures are the phone's own, the summary is not
        // asked for (the server's 6400 steps are not shown).
        Accounts.Account me = TestHost.signIn("Ida");
        DeviceEndpoints.Device band = device(me, BAND, 2006);
        TestHost.post("api/devices/fitness/sync/activities/" + me.id + "/", new JSONObject().put("Bribedex_device_id", band.bribedexDeviceId)
                .put("activities", new JSONArray().put(new JSONObject().put("date_of_activity", today())
                        .put("total_steps", 6400).put("total_calories", 310))));
        // Local figures for this band today, keyed by address plus day: 3000 steps and 150
        // calories, as the assertions show.
        db.getSportActivitiesInfoDao().insert(new SportActivitiesInfo(BAND + today(), 3000, 2100, 150, 1800, 0,
                (double) today(), BAND, band.bribedexDeviceId, 0));
        // 1500 ml logged locally for today, shown as 1.5 L.
        db.getManualIntakeDao().insert(new ManualIntake(today() + ".0", 1500, null, (double) today(), 0));
        // The weight comes from the stored profile value, not from a scale reading.
        PeoplePrefs.setString(RuntimeEnvironment.getApplication(), "WEIGHT", "71.0");
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        // The device list is asked for after the profile and the summary would be.
        TestHost.waitFor(() -> db.getWearableDao().count() == 1);
        // The phone's 3000 steps win over the server's 6400.
        assertEquals("Steps 3000 / 5000", goal(home, 0));
        assertEquals("Calories 150 / 1000", goal(home, 1));
        assertEquals("Water Intake 1.5 L / 3.0L", goal(home, 2));
        assertEquals("Weight 71.0 KG / 0 KG", goal(home, 3));
    }

    @Test
    public void inviteLinkAndLocationSharing() throws Exception {
        // As on the standard home screen: an invitation link opens the joining, and the location
        // sharing starts with the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Accounts.Account ida = TestHost.account("Ida");
        // The invitation code of the other account, the one that invites.
        String code = TrustedCircleTest.codeOf(ida);
        TestHost.signIn("Ned");
        // The link carries the code in the extra the app reads for invitation links.
        Intent link = new Intent().putExtra(AppInviteReferral.EXTRA_DEEP_LINK, "https://bribedex.example/invite/" + code);
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class, link).setup().get();
        // The link opens MainActivity on menu item 10 with the inviting account's id.
        Intent joining = TrustedCircleTest.started(home, MainActivity.class);
        assertEquals(10, joining.getIntExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", -1));
        assertEquals(ida.id, joining.getIntExtra("id", -1));
        List<String> services = new ArrayList<>();
        // Drains the shadow's started-service queue until it returns null, recording each class
        // name.
        for (Intent service; (service = shadowOf(home).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(LocationInBackgroundService.class.getName()));
    }

    @Test
    public void actions() throws Exception {
        // The circles row opens the circle and its joining; the add-device row the pairing,
        // whose new device opens in the fitness dashboard.
        Accounts.Account me = TestHost.signIn("Max");
        // Only a scale at first, so the steps goal below has no band to open.
        device(me, SCALE, 2009);
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        // The middle of the circles row opens MainActivity on menu item 0, and its add button on
        // item 4.
        row(home, 0).findViewById(R.id.layoutMiddle).performClick();
        assertEquals(0, started(home, MainActivity.class).getIntExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", -1));
        row(home, 0).findViewById(R.id.tvAdd).performClick();
        assertEquals(4, started(home, MainActivity.class).getIntExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", -1));
        // Row 2 starts the pairing screen, WearablesActivity, for a result.
        row(home, 2).performClick();
        Intent pairing = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(WearablesActivity.class.getName(), pairing.getComponent().getClassName());
        // Cleared so the next started activity checked is the one the pairing result leads to.
        shadowOf(home).clearNextStartedActivities();
        Intent paired = new Intent().putExtra("KEY_MAC_ID", BAND).putExtra("KEY_TYPE_ID", "2006")
                .putExtra("KEY_BRIBEDEX_DEVICE_ID", "77").putExtra("KEY_BAND_MODEL", "FITPOLO")
                .putExtra("KEY_BAND_NAME", "Band").putExtra("KEY_NEWLY_ADDED", true);
        // Result code 106 with the paired band's extras, as the pairing screen would send them.
        shadowOf(home).receiveResult(pairing, 106, paired);
        // The new device opens in FitnessDashboardActivity with the same address and type, flagged
        // as newly added.
        Intent band = started(home, FitnessDashboardActivity.class);
        assertEquals(BAND, band.getStringExtra("KEY_MAC_ID"));
        assertEquals("2006", band.getStringExtra("KEY_TYPE_ID"));
        assertEquals(true, band.getBooleanExtra("KEY_NEWLY_ADDED", false));

        // The steps and weight goals open the stored band and scale; with no band stored, the
        // steps goal does nothing.
        TestHost.waitFor(() -> db.getWearableDao().count() == 1);
        tapGoal(home, 0);
        // With no band stored, the steps goal starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        tapGoal(home, 3);
        Intent scale = started(home, FitnessDashboardActivity.class);
        assertEquals(SCALE, scale.getStringExtra("KEY_MAC_ID"));
        assertEquals("2009", scale.getStringExtra("KEY_TYPE_ID"));
        // A scale opened in the fitness dashboard shows ScaleSettingsFragment.
        FitnessDashboardActivity scaleScreen = Robolectric.buildActivity(FitnessDashboardActivity.class, scale).setup().get();
        TestHost.waitFor(() -> scaleScreen.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof ScaleSettingsFragment);

        // Opened again once the band is on the account's list.
        device(me, BAND, 2006);
        NewDashboardActivity again = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        TestHost.waitFor(() -> db.getWearableDao().count() == 2);
        // With a band stored, goal 1 (calories) opens it in the fitness dashboard.
        tapGoal(again, 1);
        assertEquals(BAND, started(again, FitnessDashboardActivity.class).getStringExtra("KEY_MAC_ID"));
    }
}
