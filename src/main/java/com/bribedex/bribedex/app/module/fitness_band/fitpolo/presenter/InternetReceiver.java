/*
 * Uploads locally stored fitness data for the signed-in user when it receives a connectivity
 * change or a local database-updated broadcast and a network is present, and stops DummyService
 * when none is. onReceive walks the stored wearables, registering those without a server device id
 * and posting heart rate, activity and sleep data for the rest. It then posts scale readings, the
 * health goals until they are flagged as sent, and manual intake rows. Every request passes this
 * receiver as its callback, so onResponse picks the reply by URL and writes the result back into
 * the database or preferences. For scale and intake, onReceive records row keys in fields that
 * onResponse later checks before flagging rows.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.ManualIntakeDao;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfo;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfoDao;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetReceiver extends BroadcastReceiver implements ApiCallback {
    /**
     * Intent action handled exactly like a connectivity change, so broadcasting it starts a sync
     * pass even when the network state has not changed.
     */
    public static String GREENDAO_UPDATED_ACTION = "com.bribedex.bribedex.app.greendao_db_updated";
    /**
     * Set on every onReceive so that onResponse can write the goals flag; it holds the context of
     * the most recent broadcast.
     */
    Context context;
    /**
     * Keys of the scale rows that are not yet uploaded and have a server device id, recorded just
     * before the scale post; null until a scale request is built.
     */
    private List<Object> sentScaleKeys;
    /**
     * Keys of every manual intake row read just before the intake post; null until an intake
     * request is built.
     */
    private List<Object> sentIntakeKeys;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction() != null) {
            // The match ignores case, and both actions run the same path.
            if (intent.getAction().equalsIgnoreCase(GREENDAO_UPDATED_ACTION) || intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                // Any active network counts as connected here; its connection state is not checked
                // further.
                boolean isConnected = activeNetwork != null;

                if (isConnected) {

                    // LocalBroadcastManager delivers this only inside the app process, and it is
                    // sent on every pass that sees a network.
                    Intent intent2 = new Intent("DeviceRegisteredWithFCM");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);

                    // Keep the background service alive while a network is available
                    if (!DeviceUtils.getInstance().isServiceRunning(context, DummyService.class) && DeviceUtils.getInstance().isGooglePlayAvailable(context.getApplicationContext())) {
                        Intent serviceIntent = new Intent(context, DummyService.class);
                        context.startService(serviceIntent);
                    }

                    DaoSession daoSession = BribedexApplication.getInstance().getDaoSession();
                    // Wearables kept from an earlier pass would keep their records as first read,
                    // so records added since would never be sent.
                    daoSession.getWearableDao().detachAll();
                    QueryBuilder<Wearable> wearableQueryBuilder = daoSession.getWearableDao().queryBuilder();
                    // Wearables are processed in ascending order of their local device id, which
                    // fixes the order of the requests that are sent.
                    wearableQueryBuilder.orderAsc(WearableDao.Properties.Device_id);
                    List<Wearable> wearables = wearableQueryBuilder.list();

                    for (Wearable wearable : wearables) {
                        // A non-empty server device id selects the sync branch; a null or empty
                        // one selects registration.
                        if (wearable.getBribedex_device_id() != null && wearable.getBribedex_device_id().length() > 0) {
                            int userId = UserSession.getInstance().getUserId();
                            ApiClient heartRateClient = ApiClient.create(context, this);
                            // A null body means there is nothing to send for that kind of data, so
                            // the post is skipped; the same rule applies to activities and sleep.
                            JSONObject jsonObject1 = RequestBodies.heartRateBody(wearable.getBribedex_device_id(), wearable.getMItemsLHeartRate());
                            if (jsonObject1 != null) {
                                heartRateClient.post("api/devices/fitness/sync/heart/" + userId + "/", jsonObject1);
                            }

                            ApiClient activitiesClient = ApiClient.create(context, this);
                            JSONObject jsonObject2 = RequestBodies.activitiesBody(wearable.getBribedex_device_id(), wearable.getMItemsSportActivitiesInfo());
                            if (jsonObject2 != null) {
                                activitiesClient.post("api/devices/fitness/sync/activities/" + userId + "/", jsonObject2);
                            }

                            ApiClient sleepClient = ApiClient.create(context, this);
                            JSONObject jsonObject3 = RequestBodies.sleepBody(wearable.getBribedex_device_id(), wearable.getMItemsSleepInfo());
                            if (jsonObject3 != null) {
                                sleepClient.post("api/devices/fitness/sync/sleep/" + userId + "/", jsonObject3);
                            }
                            Log.d("", "");
                        } else {
                            // Device not yet registered on the server
                            int userId = UserSession.getInstance().getUserId();
                            ApiClient heartRateClient = ApiClient.create(context, this);
                            // There is no null check on this body. When the reply arrives,
                            // onResponse stores the returned server id on the matching wearable,
                            // so the next pass takes the sync branch for it.
                            JSONObject jsonObject1 = RequestBodies.deviceInfoBody(wearable.getDevice_name(), wearable.getDevice_id(), wearable.getDevice_type_id(), wearable.getCategory(), wearable.getModel());
                            heartRateClient.post("api/devices/add/" + userId + "/", jsonObject1);
                        }
                    }

                    QueryBuilder<SmartScaleInfo> smartScaleInfoQueryBuilder = daoSession.getSmartScaleInfoDao().queryBuilder();
                    smartScaleInfoQueryBuilder.orderAsc(SmartScaleInfoDao.Properties.bribedexDeviceId);
                    List<SmartScaleInfo> smartScaleInfos = smartScaleInfoQueryBuilder.list();

                    ApiClient smartScaleClient = ApiClient.create(context, this);
                    // The body is built from every scale row in the list, ordered by server device
                    // id.
                    JSONObject jsonObject1 = RequestBodies.scaleBody(smartScaleInfos);
                    // The same user id is reused for the scale, goals and intake URLs below.
                    int userId = UserSession.getInstance().getUserId();
                    if (jsonObject1 != null) {
                        sentScaleKeys = new ArrayList<>();
                        // The key filter mirrors the query in the scale reply handler. For
                        // example, with rows A (not uploaded, id "x"), B (already uploaded) and C
                        // (not uploaded, null id), only A's key is recorded, so only A can be
                        // flagged later.
                        for (SmartScaleInfo info : smartScaleInfos)
                            if (info.getUploaded() != 1 && info.getBribedexDeviceId() != null && info.getBribedexDeviceId().length() > 0)
                                sentScaleKeys.add(daoSession.getSmartScaleInfoDao().getKey(info));
                        smartScaleClient.post("api/devices/fitness/sync/scale/" + userId, jsonObject1);
                    }

                    // The goals are posted on every connected pass until the goals reply sets
                    // GOAL_UPLOADED to true.
                    if (!PeoplePrefs.getBoolean2(context, "GOAL_UPLOADED", false)) {
                        ApiClient goalsClient = ApiClient.create(context, this);
                        JSONObject jsonObject2 = RequestBodies.goalsBody(context);
                        if (jsonObject2 != null) {
                            goalsClient.post("api/user/healthgoals/" + userId, jsonObject2);
                        }
                    }

                    QueryBuilder<ManualIntake> manualIntakeQueryBuilder = daoSession.getManualIntakeDao().queryBuilder();
                    manualIntakeQueryBuilder.orderAsc(ManualIntakeDao.Properties.Timestamp);
                    List<ManualIntake> manualIntakes = manualIntakeQueryBuilder.list();

                    ApiClient waterIntakeClient = ApiClient.create(context, this);
                    JSONObject jsonObject2 = RequestBodies.waterIntakeBody(context, manualIntakes);
                    if (jsonObject2 != null) {
                        // Each intake row's key is recorded whether or not it is already flagged,
                        // and the list is replaced on every pass that builds a body.
                        sentIntakeKeys = new ArrayList<>();
                        for (ManualIntake intake : manualIntakes)
                            sentIntakeKeys.add(daoSession.getManualIntakeDao().getKey(intake));
                        waterIntakeClient.post("api/user/dailyintake/update/" + userId, jsonObject2);
                    }

                } else {
                    // Without a network, a running DummyService is stopped; any exception from
                    // stopService is printed and then ignored.
                    if (DeviceUtils.getInstance().isServiceRunning(context, DummyService.class)) {
                        try {
                            Intent its = new Intent(context, DummyService.class);
                            context.stopService(its);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored, so the rows stay unflagged and the server id stays unset until a later
     * successful reply.
     */
    @Override
    public void onError(String url, String error, String errorString) {
    }

    @Override
    public void onResponse(String url, String header, String string, JSONObject jsonObject, String callId) {
        // Replies are dispatched by substring match on the URL, so the user id suffix and trailing
        // slash do not affect which branch runs.
        try {
            // Mark the records of a successful sync as uploaded
            if (url.contains("api/devices/fitness/sync/heart")) {
                if (jsonObject != null && jsonObject.has("device")) {
                    // The device id named in the reply decides which rows are flagged: every heart
                    // rate row for that device that is not yet marked uploaded at the time of the
                    // reply.
                    String bribedex_device_id = jsonObject.getJSONObject("device").getString("Bribedex_device_id").toString();
                    LHeartRateDao lHeartRateDao = BribedexApplication.getInstance().getDaoSession().getLHeartRateDao();
                    List<LHeartRate> lHeartRateList = lHeartRateDao.queryBuilder().where(LHeartRateDao.Properties.bribedexDeviceId.eq(bribedex_device_id), LHeartRateDao.Properties.isUploaded.notEq(1)).list();
                    for (LHeartRate lHeartRate : lHeartRateList) {
                        lHeartRate.setUploaded(1);
                        // Each row is written in its own transaction, one update per row.
                        lHeartRateDao.updateInTx(lHeartRate);
                    }
                    Log.d("", "");
                }
            } else if (url.contains("api/devices/fitness/sync/activities")) {
                if (jsonObject != null && jsonObject.has("device")) {
                    // Same pattern as heart rate, applied to the activity rows of the device named
                    // in the reply.
                    String bribedex_device_id = jsonObject.getJSONObject("device").getString("Bribedex_device_id").toString();
                    SportActivitiesInfoDao sportActivitiesInfoDao = BribedexApplication.getInstance().getDaoSession().getSportActivitiesInfoDao();
                    List<SportActivitiesInfo> sportActivitiesInfos = sportActivitiesInfoDao.queryBuilder().where(SportActivitiesInfoDao.Properties.BribedexDeviceId.eq(bribedex_device_id), SportActivitiesInfoDao.Properties.IsUploaded.notEq(1)).list();
                    for (SportActivitiesInfo activitiesInfo : sportActivitiesInfos) {
                        activitiesInfo.setIsUploaded(1);
                        sportActivitiesInfoDao.updateInTx(activitiesInfo);
                    }
                    Log.d("", "");
                }
            } else if (url.contains("api/devices/fitness/sync/sleep")) {
                if (jsonObject != null && jsonObject.has("device")) {
                    // Same pattern as heart rate, applied to the sleep rows of the device named in
                    // the reply.
                    String bribedex_device_id = jsonObject.getJSONObject("device").getString("Bribedex_device_id").toString();
                    SleepInfoDao sleepInfoDao = BribedexApplication.getInstance().getDaoSession().getSleepInfoDao();
                    List<SleepInfo> sleepInfos = sleepInfoDao.queryBuilder().where(SleepInfoDao.Properties.BribedexDeviceId.eq(bribedex_device_id), SleepInfoDao.Properties.IsUploaded.notEq(1)).list();
                    for (SleepInfo sleepInfo : sleepInfos) {
                        sleepInfo.setIsUploaded(1);
                        sleepInfoDao.updateInTx(sleepInfo);
                    }
                    Log.d("", "");

                }
            } else if (url.contains("api/devices/fitness/sync/scale")) {

                SmartScaleInfoDao smartScaleInfoDao = BribedexApplication.getInstance().getDaoSession().getSmartScaleInfoDao();
                // The scale reply carries no device id, so every scale row that has a non-empty
                // server device id is marked, but only if it was among the rows sent in the request.
                List<SmartScaleInfo> smartScaleInfos = smartScaleInfoDao.queryBuilder().where(SmartScaleInfoDao.Properties.isUploaded.notEq(1), SmartScaleInfoDao.Properties.bribedexDeviceId.isNotNull(), SmartScaleInfoDao.Properties.bribedexDeviceId.notEq("")).list();
                for (SmartScaleInfo smartScaleInfo : smartScaleInfos) {
                    // A null key list means no scale request was built on this receiver, so no row
                    // is flagged.
                    if (sentScaleKeys == null || !sentScaleKeys.contains(smartScaleInfoDao.getKey(smartScaleInfo))) {
                        continue;
                    }
                    smartScaleInfo.setUploaded(1);
                    smartScaleInfoDao.updateInTx(smartScaleInfo);
                }
                Log.d("", "");

            } else if (url.contains("api/devices/add")) {
                // A null reply or a missing "device" object throws here, and the exception is
                // caught and printed below, so nothing is stored.
                String bribedex_device_id = jsonObject.getJSONObject("device").getString("Bribedex_device_id").toString();
                String device_id = jsonObject.getJSONObject("device").getString("device_id").toString();
                DaoSession daoSession = BribedexApplication.getInstance().getDaoSession();
                WearableDao wearableDao = daoSession.getWearableDao();
                QueryBuilder<Wearable> wearableQueryBuilder = wearableDao.queryBuilder();
                // Only the first wearable whose local device id matches is updated; any others
                // with the same id are left as they are.
                wearableQueryBuilder.where(WearableDao.Properties.Device_id.eq(device_id), new WhereCondition[0]);
                List<Wearable> wearables = wearableQueryBuilder.list();
                if (wearables != null && wearables.size() > 0) {
                    Wearable wearable = wearables.get(0);
                    wearable.setBribedex_device_id(bribedex_device_id);
                    wearableDao.updateInTx(wearable);
                }

                SmartScaleInfoDao smartScaleDao = daoSession.getSmartScaleInfoDao();
                QueryBuilder<SmartScaleInfo> smartScaleQueryBuilder = smartScaleDao.queryBuilder();
                // The same server id is also copied to the first scale row with that local device
                // id, which lets that row pass the scale filter in onReceive on the next pass.
                smartScaleQueryBuilder.where(SmartScaleInfoDao.Properties.deviceId.eq(device_id));
                List<SmartScaleInfo> smartScaleInfos = smartScaleQueryBuilder.list();
                if (smartScaleInfos != null && smartScaleInfos.size() > 0) {
                    SmartScaleInfo smartScaleInfo = smartScaleInfos.get(0);
                    smartScaleInfo.setBribedexDeviceId(bribedex_device_id);
                    smartScaleDao.updateInTx(smartScaleInfo);
                }
            } else if (url.contains("api/user/healthgoals")) {
                // Any reply to the goals URL sets the flag, and that stops further goal posts in
                // onReceive.
                PeoplePrefs.setBoolean(context, "GOAL_UPLOADED", true);
                Log.d("", "");
            } else if (url.contains("api/user/dailyintake/update")) {

                // Only the intake rows included in the request are marked uploaded.
                // Rows added while the request was in flight are left for the next sync.
                ManualIntakeDao manualIntakeDao = BribedexApplication.getInstance().getDaoSession().getManualIntakeDao();
                List<ManualIntake> intakes = null;
                if (manualIntakeDao != null) {
                    // All intake rows are read back, and only those whose keys are in
                    // sentIntakeKeys are flagged. For example, if the request held rows 1 and 2
                    // and row 3 was added before the reply came back, rows 1 and 2 are flagged and
                    // row 3 is not.
                    intakes = manualIntakeDao.queryBuilder().orderAsc(ManualIntakeDao.Properties.Timestamp).list();
                }
                if (intakes != null && intakes.size() > 0) {
                    for (ManualIntake intake : intakes) {
                        if (sentIntakeKeys == null || !sentIntakeKeys.contains(manualIntakeDao.getKey(intake))) {
                            continue;
                        }
                        intake.setIsUploaded(1);
                        manualIntakeDao.updateInTx(intake);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Messages and request start and finish events are ignored; all state changes happen in
     * onResponse.
     */
    @Override
    public void onMessage(String message, String callId) {
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }
}
