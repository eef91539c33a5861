/*
 * Checks that rows in the local fitness tables, scale readings, manual intake and the step goal
 * that the server has not yet received are sent to a test backend and flagged as uploaded once the
 * app gets a trigger broadcast. Each test gets the server from TestHost.start and the DAO session
 * from the application, so it reads and writes the same tables the app's upload code uses. The
 * tests poll with TestHost.waitFor, because the upload runs after the broadcast is sent rather
 * than within it.
 */
package com.bribedex.bribedex.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DeviceEndpoints;
import com.bribedex.backend.FitnessEndpoints;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.InternetReceiver;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfo;
import com.bribedex.common.PeoplePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background upload: what the fitness tables hold and the server has not yet got is sent when
 * the app says its database changed or when the phone gets a network, and marked as uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * BAND and SCALE are registered on the server in upload(); NEW_BAND never is, so it takes the
     * path where the app registers the band itself.
     */
    private static final String BAND = "C4:7C:8D:0B:00:01";
    private static final String NEW_BAND = "C4:7C:8D:0B:00:02";
    private static final String SCALE = "D0:39:72:0B:00:03";
    /**
     * Base time for every record; record times are offsets from it, such as 3600 and 7 * 3600, and
     * row keys join a MAC with it, as in BAND + DAY.
     */
    private static final double DAY = 1765584000;

    private BackendServer server;
    private Context app;
    private DaoSession db;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        app = RuntimeEnvironment.getApplication();
        db = BribedexApplication.getInstance().getDaoSession();
    }

    /**
     * Adds the device to the server under the owner's id and returns it, so callers can read the
     * server's bribedexDeviceId and store it on local rows.
     */
    private DeviceEndpoints.Device device(Accounts.Account owner, String mac, int type) {
        DeviceEndpoints.Device device = DeviceEndpoints.devices(server).add(owner.id, mac);
        device.deviceName = "Mine";
        device.deviceTypeId = type;
        return device;
    }

    /**
     * Sent through the application context, the same way the app's own code would send it, so any
     * receiver registered for the action runs.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
    }

    @Test
    public void upload() throws Exception {
        Accounts.Account me = TestHost.signIn("Ray");
        String band = device(me, BAND, 2006).bribedexDeviceId;
        String scale = device(me, SCALE, 2009).bribedexDeviceId;
        // The Wearable row links the band's MAC to its server id; the heart, activity and sleep
        // rows carry the same id.
        db.getWearableDao().insert(new Wearable(band, BAND, "Band", "FITPOLO", 2006, "band"));
        db.getLHeartRateDao().insert(new LHeartRate(BAND + DAY, 72, DAY + 3600, BAND, 0, band));
        db.getSportActivitiesInfoDao().insert(new SportActivitiesInfo(BAND + DAY, 6400, 4800, 310, 3600, 0, DAY, BAND, band, 0));
        db.getSleepInfoDao().insert(new SleepInfo(BAND + DAY, 180, 240, 20, 0, DAY - 7 * 3600, DAY + 3600, BAND, 0, band));
        db.getSmartScaleInfoDao().insert(new SmartScaleInfo(SCALE + DAY, scale, SCALE, 72.5, 22.4, 1655.0, 15.0, 45.7,
                62.1, 10.0, 3.4, 35.0, DAY + 7200, 0));
        db.getManualIntakeDao().insert(new ManualIntake(DAY + "", 1250, null, DAY, 0));
        // Setting GOAL_UPLOADED to false makes the 8000-step goal pending; after the upload it is
        // expected in the account profile.
        PeoplePrefs.setBoolean(app, "GOAL_UPLOADED", false);
        PeoplePrefs.setInt(app, "GOAL_STEPS", 8000);

        broadcast(InternetReceiver.GREENDAO_UPDATED_ACTION);
        FitnessEndpoints.Store store = FitnessEndpoints.store(server);
        // Every get(0) relies on each table holding only the one row inserted above; the wait ends
        // only when all five rows and the goal flag have been marked.
        TestHost.waitFor(() -> db.getLHeartRateDao().loadAll().get(0).getUploaded() == 1
                && db.getSportActivitiesInfoDao().loadAll().get(0).getIsUploaded() == 1
                && db.getSleepInfoDao().loadAll().get(0).getIsUploaded() == 1
                && db.getSmartScaleInfoDao().loadAll().get(0).getUploaded() == 1
                && db.getManualIntakeDao().loadAll().get(0).getIsUploaded() == 1
                && PeoplePrefs.getBoolean2(app, "GOAL_UPLOADED", false));
        // Reads what the server stored under its own field names: 72 as value, 6400 as
        // total_steps, 240 as light, 72.5 as weight and 1250 as water.
        assertEquals(72, store.uploaded("heart", me.id).get(0).getInt("value"));
        assertEquals(6400, store.uploaded("activities", me.id).get(0).getInt("total_steps"));
        assertEquals(240, store.uploaded("sleep", me.id).get(0).getInt("light"));
        assertEquals(72.5, store.uploaded("scale", me.id).get(0).getDouble("weight"), 0.01);
        assertEquals(1250, store.uploaded("intake", me.id).get(0).getInt("water"));
        assertEquals(8000, me.profile.getJSONObject("goals").getInt("steps"));

        // The band's next records go on the next trigger, without those already sent.
        db.getLHeartRateDao().insert(new LHeartRate(BAND + (DAY + 7200), 80, DAY + 7200, BAND, 0, band));
        // The wait below ends only at exactly two heart records: the first one plus the new one at
        // DAY + 7200.
        broadcast(InternetReceiver.GREENDAO_UPDATED_ACTION);
        TestHost.waitFor(() -> store.uploaded("heart", me.id).size() == 2);
    }

    @Test
    public void newBandAndNoNetwork() throws Exception {
        // A band the server does not know yet is registered first; its records follow on the
        // next trigger, here the phone getting a network.
        Accounts.Account me = TestHost.signIn("Joy");
        // A null server id on both the band and its heart row is what makes the band unknown to
        // the server.
        db.getWearableDao().insert(new Wearable(null, NEW_BAND, "New band", "FITPOLO", 2006, "band"));
        db.getLHeartRateDao().insert(new LHeartRate(NEW_BAND + DAY, 64, DAY, NEW_BAND, 0, null));
        broadcast(InternetReceiver.GREENDAO_UPDATED_ACTION);
        TestHost.waitFor(() -> db.getWearableDao().load(NEW_BAND).getBribedex_device_id() != null);
        String id = db.getWearableDao().load(NEW_BAND).getBribedex_device_id();
        assertEquals(id, DeviceEndpoints.devices(server).byDeviceId(me.id, NEW_BAND).bribedexDeviceId);
        FitnessEndpoints.Store store = FitnessEndpoints.store(server);
        // Right after registration the heart record has not been sent; it waits for the next
        // trigger.
        assertTrue(store.uploaded("heart", me.id).isEmpty());
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        TestHost.waitFor(() -> store.uploaded("heart", me.id).size() == 1);

        // Without a network nothing is sent and nothing is marked.
        db.getManualIntakeDao().insert(new ManualIntake(DAY + "", 500, null, DAY, 0));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // Nothing should happen here, so there is no condition to wait for. Instead the test runs
        // five seconds of queued main-looper work, sleeps so background threads can finish, and
        // idles again to run anything they posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(store.uploaded("intake", me.id).isEmpty());
        // The intake row stays at 0, so it is still pending for a later trigger.
        assertEquals(0, db.getManualIntakeDao().loadAll().get(0).getIsUploaded());
    }
}
