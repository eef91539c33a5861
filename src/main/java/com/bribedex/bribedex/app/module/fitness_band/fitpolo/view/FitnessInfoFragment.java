/*
 * Tabbed screen that shows one day of a fitness band's steps, calories, heart rate and sleep,
 * reading local tables first and the server second. On creation it configures the shared
 * WearableBandPresenter with brand, MAC address, model and owner id, registers itself as the view
 * and starts a sync. The presenter's callbacks then start or finish the request state and, after a
 * sync or disconnect, reload today's local data. Picking a date runs showLocalData, and only when
 * that finds no activity rows does it clear the tabs and call fetchServerData. Server replies in
 * onResponse are stored locally with keys derived from the MAC id and pushed to the tabs, using
 * the date field shared by both paths.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.fragments.AppBaseTabLayoutFragment;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepData;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepDataDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSports;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSportsDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.calories_burned.view.CaloriesBurnedFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep.DailySleepFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_steps.view.DailyStepsFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.heart_rate.HeartRateFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FitnessInfoFragment extends AppBaseTabLayoutFragment implements FitnessBandView {

    /**
     * Filled from the arguments in onCreate: macId keys local rows and the presenter connection,
     * deviceId is sent to the server and stored as the Bribedex id, and typeId picks the band
     * brand. A missing argument key makes Bundle.getString return null here.
     */
    String macId = "", typeId = "", deviceId = "";
    /**
     * Read once when the fragment object is constructed, so a later change of session user is not
     * picked up; it forms both the server paths and the path matching in onResponse.
     */
    int userId = UserSession.getInstance().getUserId();

    private DailyStepsFragment stepsFragment;
    private CaloriesBurnedFragment caloriesFragment;


    private HeartRateFragment heartRateFragment;
    private DailySleepFragment sleepFragment;


    LHeartRateDao heartRateDao;
    SportActivitiesInfoDao sportActivitiesInfoDao;
    LSportsDao sportsDao;

    SleepInfoDao sleepInfoDao;
    LSleepDataDao sleepDataDao;
    MenuItem settingsMenuItem;
    /**
     * Only assigned inside RetryTimer itself; onDestroy cancels whichever instance it holds at
     * that moment.
     */
    RetryTimer retryTimer;
    /**
     * Day last passed to showLocalData or fetchServerData, as yyyy-MM-dd; server replies arriving
     * later are drawn under this value, so they follow the most recent request rather than the one
     * that produced them.
     */
    String date = null;
    String bandModel = "";

    /**
     * Packs the four ids into the arguments bundle under the same keys onCreate reads back, so
     * they survive fragment recreation.
     */
    public static FitnessInfoFragment newInstance(String macId, String typeId, String deviceId, String bandModel) {

        Bundle args = new Bundle();
        args.putString("KEY_BRIBEDEX_DEVICE_ID", deviceId);
        args.putString("KEY_MAC_ID", macId);
        args.putString("KEY_TYPE_ID", typeId);
        args.putString("KEY_BAND_MODEL", bandModel);
        FitnessInfoFragment fragment = new FitnessInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = FitnessInfoFragment.class.getSimpleName();
        hostActivity = getActivity();
        setScreenTitle("Fitness Information");
        if (getArguments() != null) {
            macId = getArguments().getString("KEY_MAC_ID");
            typeId = getArguments().getString("KEY_TYPE_ID");
            deviceId = getArguments().getString("KEY_BRIBEDEX_DEVICE_ID");
            bandModel = getArguments().getString("KEY_BAND_MODEL");
        }
        DaoSession daoSession = BribedexApplication.getInstance().getDaoSession();
        heartRateDao = daoSession.getLHeartRateDao();
        sportActivitiesInfoDao = daoSession.getSportActivitiesInfoDao();
        sportsDao = daoSession.getLSportsDao();

        sleepInfoDao = daoSession.getSleepInfoDao();
        sleepDataDao = daoSession.getLSleepDataDao();


        // The presenter is a shared instance, so this configuration replaces any earlier screen's;
        // a typeId equal to the FITPOLO label, ignoring case, selects FITPOLO and any other value
        // selects IWOWN.
        WearableBandPresenter.getInstance(this.hostActivity.getApplicationContext()).setBand(
                typeId.equalsIgnoreCase(WearableBandPresenter.BandBrand.FITPOLO.getLabel()) ?
                        WearableBandPresenter.BandBrand.FITPOLO : WearableBandPresenter.BandBrand.IWOWN
        );
        WearableBandPresenter.getInstance(this.hostActivity.getApplicationContext()).setDeviceId(macId);
        WearableBandPresenter.getInstance(this.hostActivity.getApplicationContext()).sendCommand(bandModel);
        WearableBandPresenter.getInstance(this.hostActivity.getApplicationContext()).setOwnerId(deviceId);
        // Registering this fragment before sync() lets the sync's connection and progress
        // callbacks reach this screen.
        WearableBandPresenter.getInstance(this.hostActivity.getApplicationContext()).setView(this);

        WearableBandPresenter.getInstance(this.hostActivity.getApplicationContext()).sync();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The tabs are created afresh on every view creation, so these fields always point at the
        // tab instances currently shown; each one is handed this fragment.
        stepsFragment = new DailyStepsFragment(this);
        caloriesFragment = new CaloriesBurnedFragment(this);
        heartRateFragment = new HeartRateFragment(this);
        sleepFragment = new DailySleepFragment(this);

        List<BribedexBaseFragment> fragments = new ArrayList<>();
        fragments.add(stepsFragment);
        fragments.add(caloriesFragment);
        fragments.add(heartRateFragment);
        fragments.add(sleepFragment);

        List<String> titles = new ArrayList<>();
        titles.add("Steps");
        titles.add("Calories");
        titles.add("Heart rate");
        titles.add("Sleep");
        titles.add("Advanced settings");
        setPageLimit(titles.size());
        setTabs(fragments, titles);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void loadToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        showLocalData(date);
    }

    /**
     * Returns false only when the day has no activity row for this MAC id; the heart-rate and
     * sleep lookups run only after activity rows are found, and a date that fails to parse is
     * printed and still returns true.
     */
    public boolean showLocalData(String date) {
        this.date = date;
        try {
            //Get start and end time of date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing yyyy-MM-dd gives local midnight and adding one calendar day gives the next
            // midnight, so the window is normally 86,400 seconds wide but 23 or 25 hours across a
            // daylight-saving change.
            Date selectedDate = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            Date strDate = calendar.getTime();
            calendar.add(Calendar.DATE, 1);
            Date endDate = calendar.getTime();
            // The DateUtils result is turned into a double through its string form; both bounds
            // are then compared against the stored timestamps, which are in seconds.
            double startTimestamp = Double.parseDouble(DateUtils.millisToSeconds(strDate.getTime()) + "");
            double endTimestamp = Double.parseDouble(DateUtils.millisToSeconds(endDate.getTime()) + "");


            List<SportActivitiesInfo> infoList = null;
            if (sportActivitiesInfoDao != null) {
                // Activity rows are matched on an exact day-start timestamp, not a range, so a row
                // whose DateOfActivity is not exactly local midnight of this day is not found.
                infoList = sportActivitiesInfoDao.queryBuilder().orderAsc(SportActivitiesInfoDao.Properties.DateOfActivity).where(SportActivitiesInfoDao.Properties.DateOfActivity.eq(startTimestamp), SportActivitiesInfoDao.Properties.DeviceId.eq(macId)).list();
            }
            if (infoList != null && infoList.size() > 0) {
                // The steps and calories tabs both draw from the same activity rows.
                stepsFragment.showData(this.date, infoList);
                caloriesFragment.refreshData(this.date, infoList);
            } else {
                return false;
            }

            List<LHeartRate> heartRateList = null;
            if (heartRateDao != null) {
                // Heart-rate samples are taken over the whole day window, inclusive at both ends,
                // and sorted by time.
                heartRateList = heartRateDao.queryBuilder().orderAsc(LHeartRateDao.Properties.time).where(LHeartRateDao.Properties.time.between(startTimestamp, endTimestamp), LHeartRateDao.Properties.deviceId.eq(macId)).list();
            }
            if (heartRateList != null && heartRateList.size() > 0) {
                heartRateFragment.showData(this.date, heartRateList);
            }

            List<SleepInfo> sleepInfoList = null;
            if (sleepInfoDao != null) {
                // Sleep sessions are selected by wake-up time, so a night that starts before
                // midnight is shown on the day the user woke.
                sleepInfoList = sleepInfoDao.queryBuilder().orderAsc(SleepInfoDao.Properties.BedTime).where(SleepInfoDao.Properties.WakeupTime.between(startTimestamp, endTimestamp), SleepInfoDao.Properties.DeviceId2.eq(macId)).list();
            }
            if (sleepInfoList.size() > 0) {
                for (SleepInfo sleepInfo : sleepInfoList) {
                    // Segments are linked to their session through sleepId equal to the session's
                    // pk and are attached in start-time order.
                    sleepInfo.setSleepData(sleepDataDao.queryBuilder().orderAsc(LSleepDataDao.Properties.startTime).where(LSleepDataDao.Properties.sleepId.eq(sleepInfo.getPk())).list());
                    List<LSleepData> sleepData = sleepInfo.getSleepData();

                    // only sum up durations when the totals are not stored yet
                    if (sleepInfo.getDeep() == null && sleepInfo.getLight() == null && sleepInfo.getAwake() == null) {


                        // Totals are summed only when all three are unset; if any one total is
                        // stored, this loop is skipped and the other totals stay as loaded.
                        for (LSleepData data : sleepData) {
                            // Start and end are stored as seconds, truncated to whole seconds,
                            // turned into milliseconds, and the gap truncated to whole minutes.
                            // Example: start 1000.0 and end 1750.0 give 750,000 ms, which is 12
                            // minutes.
                            long finalStartTemp = (long) data.getStartTime().doubleValue();
                            long finalStartTime = (new Date(finalStartTemp * 1000)).getTime();
                            long finalEndTemp = (long) data.getEndTime().doubleValue();
                            long finalEndTime = (new Date(finalEndTemp * 1000)).getTime();
                            long duration = TimeUnit.MILLISECONDS.toMinutes(finalEndTime - finalStartTime);

                            // Each duration adds onto the running total of its type, starting from
                            // zero when unset; types other than deep, light and awake are ignored.
                            switch (data.getType()) {
                                case "deep":
                                    sleepInfo.setDeep((int) (duration + (sleepInfo.getDeep() == null ? 0 : sleepInfo.getDeep())));
                                    break;

                                case "light":
                                    sleepInfo.setLight((int) (duration + (sleepInfo.getLight() == null ? 0 : sleepInfo.getLight())));
                                    break;

                                case "awake":
                                    sleepInfo.setAwake((int) (duration + (sleepInfo.getAwake() == null ? 0 : sleepInfo.getAwake())));
                                    break;
                            }
                        }
                    }
                }
            }
            // Sessions are handed to the sleep tab whether or not any segments or totals were
            // found for them.
            if (sleepInfoList != null && sleepInfoList.size() > 0) {
                sleepFragment.refreshData(this.date, sleepInfoList);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fires three independent GET requests over the same day window; the results arrive separately
     * in onResponse, in whatever order the server answers, and nothing is returned here.
     */
    public void fetchServerData(String date) {

        this.date = date;
        try {
            //Get start and end time of date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date selectedDate = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            Date strDate = calendar.getTime();
            calendar.add(Calendar.DATE, 1);
            Date endDate = calendar.getTime();
            double startTimestamp = Double.parseDouble(DateUtils.millisToSeconds(strDate.getTime()) + "");
            double endTimestamp = Double.parseDouble(DateUtils.millisToSeconds(endDate.getTime()) + "");


            // The server is queried with the Bribedex device id, while local rows are keyed by
            // the MAC id.
            ApiClient.create(hostActivity, this).get(String.format("api/devices/fitness/%d/heart", userId), ApiParams.buildHeartRateParams(deviceId, startTimestamp, endTimestamp));
            // Each request path is rebuilt identically in onResponse to recognise which of the
            // three replies has arrived.
            ApiClient.create(hostActivity, this).get(String.format("api/devices/fitness/%d/activities", userId), ApiParams.buildActivitiesParams(deviceId, startTimestamp, endTimestamp));
            ApiClient.create(hostActivity, this).get(String.format("api/devices/fitness/%d/sleep", userId), ApiParams.buildSleepParams(deviceId, startTimestamp, endTimestamp));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the request path; a reply missing its expected array key is ignored without a
     * message, and any parsing or database exception is printed and swallowed, leaving rows stored
     * before the failure in place.
     */
    @Override
    public void onResponse(String url, String method, String responseTo, JSONObject response, String responseString) {
        super.onResponse(url, method, responseTo, response, responseString);
        try {

            if (url.equalsIgnoreCase(String.format("api/devices/fitness/%d/heart", userId))) {
                if (response != null && response.has("heart_rate")) {

                    List<LHeartRate> heartRates = JsonUtils.fromJsonList(LHeartRate[].class, response.getJSONArray("heart_rate").toString());

                    for (LHeartRate heartRate : heartRates) {
                        heartRate.setDeviceId(macId);
                        // Every server row is re-keyed with the local MAC id, and the key
                        // concatenates MAC id, time and value, so refetching the same day
                        // overwrites rows instead of duplicating them. Example: MAC AA, time 1700
                        // and value 72 give AA170072.
                        heartRate.setPrimaryKey(macId + heartRate.getTime() + heartRate.getValue());
                        heartRate.setBribedexDeviceId(deviceId);
                        heartRate.setUploaded(1);
                        heartRateDao.insertOrReplace(heartRate);
                    }
                    // An empty array reaches the else branch and shows the not-available message;
                    // otherwise the tab is drawn from the server rows, not from a fresh local
                    // query.
                    if (heartRates != null && heartRates.size() > 0) {
                        heartRateFragment.showData(this.date, heartRates);
                    } else {
                        showMessage("HR data not available on server");
                    }
                }

            } else if (url.equalsIgnoreCase(String.format("api/devices/fitness/%d/activities", userId))) {

                if (response != null && response.has("activities")) {
                    List<SportActivitiesInfo> infoList = JsonUtils.fromJsonList(SportActivitiesInfo[].class, response.getJSONArray("activities").toString());

                    for (SportActivitiesInfo info : infoList) {
                        info.setDeviceId(macId);
                        // The activity key is MAC id plus activity date, one row per device per
                        // day; each nested sport record gets its own key and is linked back
                        // through sportsActivityId to that key, so the parent must be keyed first.
                        info.setPk(macId + info.getDateOfActivity());
                        info.setBribedexDeviceId(deviceId);
                        info.setIsUploaded(1);
                        sportActivitiesInfoDao.insertOrReplace(info);
                        for (LSports report : info.getLSports()) {
                            report.setDeviceId(macId);
                            report.setPk(macId + report.getStartTime() + report.getEndTime() + report.getSteps() + report.getCalories());
                            report.setSportsActivityId(info.getPk());
                            sportsDao.insertOrReplace(report);
                        }
                    }
                    if (infoList != null && infoList.size() > 0) {
                        stepsFragment.showData(this.date, infoList);
                        caloriesFragment.refreshData(this.date, infoList);
                    } else {
                        showMessage("Pedometer data not available on server");
                    }
                }
            } else if (url.equalsIgnoreCase(String.format("api/devices/fitness/%d/sleep", userId))) {

                if (response != null && response.has("sleep_activity")) {
                    List<SleepInfo> sleepInfos = JsonUtils.fromJsonList(SleepInfo[].class, response.getJSONArray("sleep_activity").toString());

                    for (SleepInfo info : sleepInfos) {
                        info.setDeviceId(macId);
                        // The session key combines MAC id, bed time and wake-up time; each segment
                        // is tagged with it before its own key is built from that tag, so the tag
                        // must be set first.
                        info.setPk(macId + info.getBedTime() + info.getWakeupTime());
                        info.setBribedexDeviceId(deviceId);
                        info.setIsUploaded(1);
                        sleepInfoDao.insertOrReplace(info);
                        for (LSleepData sleepData : info.getSleepData()) {
                            sleepData.setTag(info.getPk());
                            sleepData.setDeviceIdCopy(macId);
                            sleepData.setPrimaryKey(macId + sleepData.getTag() + sleepData.getStartTime() + sleepData.getEndTime());
                            sleepDataDao.insertOrReplace(sleepData);
                        }
                    }
                    if (sleepInfos != null && sleepInfos.size() > 0) {

                        sleepFragment.refreshData(this.date, sleepInfos);
                    } else {
                        showMessage("Sleep data not available on server");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server errors go through showMessage, so an empty message becomes the default failure text.
     */
    @Override
    public void onError(String url, String method, String message) {
        super.onError(url, method, message);
        showMessage(message);
    }

    /**
     * Clears every tab before a server fetch, so data from a previously selected day is not left
     * showing while the requests are pending.
     */
    @Override
    public void resetViews() {
        stepsFragment.clearChart();
        caloriesFragment.clearChart();
        heartRateFragment.clearChart();
        sleepFragment.clearTexts();
    }

    /**
     * The click listener is replaced each time the menu is prepared; the settings item only
     * disconnects a connected band and otherwise reports that none is connected.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        settingsMenuItem = menu.findItem(R.id.action_fitness_band_settings);
        if (settingsMenuItem != null) {
            settingsMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (WearableBandPresenter.getInstance(FitnessInfoFragment.this.hostActivity.getApplicationContext()).isConnected())
                        WearableBandPresenter.getInstance(FitnessInfoFragment.this.hostActivity.getApplicationContext()).disconnect();
                    else
                        showMessage("Fitness band not connected");
                    return true;
                }
            });
        }
    }

    /**
     * A server fetch is triggered only by missing activity rows; a day that has local steps but no
     * heart-rate or sleep rows is not fetched from the server.
     */
    @Override
    public void onDateSelected(String date) {
        // try to load local data first
        if (!showLocalData(date)) {
            // since local data not loaded, reset all views first
            resetViews();
            // now fetch server data
            fetchServerData(date);
        }
    }

    /**
     * Calls onRequestStart, which onConnectFailed, onConnected, onSyncToday and onDisconnected
     * each close with onRequestFinish.
     */
    @Override
    public void onConnecting(String macId) {
        Logger.logWarning(tag, "Connecting " + macId);
        onRequestStart();
        showMessage("Connecting to fitness band...");
    }

    /**
     * An empty error code ends the request silently; a non-empty one is shown as is, bypassing the
     * default text of showMessage.
     */
    @Override
    public void onConnectFailed(String deviceCode, String errorCode) {
        Logger.logWarning(tag, "Connecting failed: deviceCode = " + deviceCode + "\n Error = " + errorCode);
        onRequestFinish();
        if (!TextUtils.isEmpty(errorCode))
            MessageUtils.showMessage(hostActivity, errorCode);
    }

    @Override
    public void onProgressUpdate(int progress) {

    }

    /**
     * Null or empty messages are replaced with a generic failure text, so callers may pass server
     * messages unchecked.
     */
    @Override
    public void showMessage(String msg) {
        if (TextUtils.isEmpty(msg))
            msg = "Failed to fetch data";
        MessageUtils.showMessage(hostActivity, msg);
    }

    @Override
    public void onStartSync() {
        onRequestStart();
    }

    /**
     * Ends the request begun in onStartSync and shows today's locally stored rows; no server fetch
     * follows if none exist.
     */
    @Override
    public void onSyncToday() {
        onRequestFinish();
        loadToday();
    }

    @Override
    public void onConnected() {
        onRequestFinish();

        showMessage("Connected ");
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the self-restarting RetryTimer chain at whichever instance is
        // current.
        super.onDestroy();
        if (retryTimer != null)
            retryTimer.cancel();
    }

    @Override
    public void onDisconnected() {
        onRequestFinish();

        // A disconnect ends any pending request and then reloads today's local rows.
        showMessage("Disconnected");
        loadToday();
    }

    /**
     * Countdown whose ticks do nothing: each finish replaces retryTimer with a new 60-second timer
     * ticking every 5 seconds and starts it, so once started the cycle repeats until onDestroy
     * cancels the current instance.
     */
    class RetryTimer extends CountDownTimer {

        public RetryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            retryTimer = new RetryTimer(60000L, 5000);
            retryTimer.start();
        }
    }
}
