/*
 * Shows one day of fitness band data: a distance arc against a goal, steps, calories, minimum,
 * average and maximum heart rate, sleep duration and water intake. Choosing a day resets the views
 * and stores it in selectedDate. The fragment then reads the greenDAO tables, and if no activity
 * row exists for that day it sends four API requests. onResponse saves those results locally and
 * displays them. Pull-to-refresh asks the shared band presenter to sync, and the presenter reports
 * connection and sync progress back through the FitnessBandView callbacks. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroyView, refreshes today's water figure.
 */
package com.bribedex.bribedex.app.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.ColorArcProgressBar;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.ManualIntakeDao;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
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
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep.SleepSegment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandView;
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

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the refresh listener that the host activity installs and as the view that the band
 * presenter calls back. Every cast assumes the host is a FitnessDashboardActivity.
 */
public class FitnessBandDashboardFragment extends BribedexBaseFragment implements SwipeRefreshLayout.OnRefreshListener, FitnessBandView {

    ColorArcProgressBar progressBar;
    CustomTextView stepsView, calorieView, maxHeartRateView, avgHeartRateView, minHeartRateView;
    CustomTextView dateView, syncTimeView, sleepView, waterView;
    AppCompatImageView previousDateButton, nextDateButton;
    LHeartRateDao heartRateDao;
    SportActivitiesInfoDao sportActivitiesDao;
    LSportsDao sportsDao;
    SleepInfoDao sleepInfoDao;
    LSleepDataDao sleepDataDao;
    ManualIntakeDao manualIntakeDao;
    /**
     * Human-readable time of the last successful sync, persisted under LAST_UPDATED_DT_BAND so a
     * new view can show it.
     */
    String lastSyncTime;
    /**
     * macId is the band address stored in the DeviceId columns and used to filter every local
     * query. typeId is matched against Wearable device types to choose the toolbar icon.
     */
    String macId = "", typeId = "";
    /**
     * Id sent with every API request. A null value stops the remote fallback in onDateSelected.
     */
    String deviceId = "";
    /**
     * Compared case-insensitively with a presenter brand label to pick the brand, and also passed
     * to sendCommand.
     */
    String bandModel = "";
    String bandName = "";
    /**
     * Read once when the fragment is constructed. It is formatted into every request path, and
     * onResponse rebuilds the same paths to tell the responses apart.
     */
    int userId = UserSession.getInstance().getUserId();
    /**
     * Day currently shown, in yyyy-MM-dd. It stays null until showToday runs at the end of view
     * setup, and the arrow and tile handlers depend on it being set.
     */
    String selectedDate = null;

    /**
     * Puts the identifiers into the arguments bundle so they survive fragment re-creation.
     * onCreateView reads them back under the same keys.
     */
    public static FitnessBandDashboardFragment newInstance(
            String macId,
            String typeId,
            String bribedexDeviceId,
            String bandModel,
            String bandName) {
        Bundle args = new Bundle();
        args.putString("KEY_BRIBEDEX_DEVICE_ID", bribedexDeviceId);
        args.putString("KEY_MAC_ID", macId);
        args.putString("KEY_TYPE_ID", typeId);
        args.putString("KEY_BAND_MODEL", bandModel);
        args.putString("KEY_BAND_NAME", bandName);
        FitnessBandDashboardFragment fragment = new FitnessBandDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hostActivity has to be set before registering because the receiver is registered on it,
        // and onDestroyView unregisters it from the same object.
        hostActivity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bribedex.bribedex.app.INTENT_ACTION_WATER_INTAKE_UPDATED");
        // Every view creation registers the receiver once, and it pairs with exactly one
        // unregisterReceiver in onDestroyView.
        hostActivity.registerReceiver(waterIntakeReceiver, filter);

        ((FitnessDashboardActivity) getActivity()).setPendingFlag();

        // With no arguments the id fields keep their empty-string defaults. A missing key inside a
        // present bundle yields null instead.
        if (getArguments() != null) {
            macId = getArguments().getString("KEY_MAC_ID");
            typeId = getArguments().getString("KEY_TYPE_ID");
            deviceId = getArguments().getString("KEY_BRIBEDEX_DEVICE_ID");
            bandModel = getArguments().getString("KEY_BAND_MODEL");
            bandName = getArguments().getString("KEY_BAND_NAME");
        }
        // The DAOs come from the application-wide session and are cached for the local queries and
        // for storing API responses.
        DaoSession session = BribedexApplication.getInstance().getDaoSession();
        heartRateDao = session.getLHeartRateDao();
        sportActivitiesDao = session.getSportActivitiesInfoDao();
        sportsDao = session.getLSportsDao();
        sleepInfoDao = session.getSleepInfoDao();
        sleepDataDao = session.getLSleepDataDao();
        manualIntakeDao = session.getManualIntakeDao();
        ((FitnessDashboardActivity) getActivity()).setSettingsVisible(true);
        Logger.logEmpty();
        ((FitnessDashboardActivity) getActivity()).setWearableName(bandName);

        // The base class creates the root, and inflateStub places the dashboard layout inside
        // layoutOuter. All findViewById calls below depend on this having happened first.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_fitness_band_dashboard, R.id.layoutOuter);

        hostActivity = getActivity();

        progressBar = (ColorArcProgressBar) rootView.findViewById(R.id.bar2);
        // The arc stays at zero until showSteps receives an activity row.
        progressBar.setProgressValues(0.0f, 0.0f);
        progressBar.setHint2("DAILY GOAL");
        progressBar.setTitle("Distance");
        // The goal is stored in metres, with 1000 as the default. For example, 5000 gives an arc
        // maximum of 5.0 and the hint "/ 5.0 km".
        int targetDistance = PeoplePrefs.getInt(getContext(), "GOAL_DISTANCE", 1000);
        progressBar.setMaxValues(targetDistance / 1000f);
        progressBar.setHint1("/ " + String.format("%.1f", targetDistance / 1000f) + " km");
        dateView = (CustomTextView) rootView.findViewById(R.id.tvDate);
        syncTimeView = (CustomTextView) rootView.findViewById(R.id.tvSyncDateTIme);
        stepsView = (CustomTextView) rootView.findViewById(R.id.tvSteps);
        calorieView = (CustomTextView) rootView.findViewById(R.id.tvCalorie);
        maxHeartRateView = (CustomTextView) rootView.findViewById(R.id.tvHRMax);
        avgHeartRateView = (CustomTextView) rootView.findViewById(R.id.tvHRavg);
        minHeartRateView = (CustomTextView) rootView.findViewById(R.id.tvHRmin);
        sleepView = (CustomTextView) rootView.findViewById(R.id.tvSleep);
        waterView = (CustomTextView) rootView.findViewById(R.id.tvWater);

        // Opens the heart rate detail for whichever day is selected at the moment of the tap.
        LinearLayout btnHeartRate = (LinearLayout) rootView.findViewById(R.id.layoutHR);
        btnHeartRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeartRateFragment fragment = HeartRateFragment.newInstance(selectedDate, deviceId, macId);
                ((FitnessDashboardActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getName());
            }
        });

        // Opens the sleep detail for the selected day with the same identifiers.
        LinearLayout btnSleep = (LinearLayout) rootView.findViewById(R.id.layoutSleep);
        btnSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepFragment fragment = SleepFragment.newInstance(selectedDate, deviceId, macId);
                ((FitnessDashboardActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getName());
            }
        });

        // Water is edited in a separate activity. Changes come back through the water-intake
        // broadcast handled below.
        LinearLayout btnWater = (LinearLayout) rootView.findViewById(R.id.layoutWater);
        btnWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentWaterActivity.class);
                startActivity(intent);
            }
        });

        previousDateButton = (AppCompatImageView) rootView.findViewById(R.id.ivPreviousDate);
        nextDateButton = (AppCompatImageView) rootView.findViewById(R.id.ivNextDate);

        // Steps back one calendar day from selectedDate. Calendar.add handles month and year
        // rollover, so the first day of a month becomes the last day of the previous month. A
        // parse failure is only logged and leaves the day unchanged.
        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = originalFormat.parse(selectedDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    Date startDateMidnight = cal.getTime();
                    cal.add(Calendar.DATE, -1);
                    Date nextDate = cal.getTime();
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = targetFormat.format(nextDate);
                    onDateSelected(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Steps forward one day in the same way. onDateSelected makes this button unclickable
        // while today is shown, so the user cannot move into future days.
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = originalFormat.parse(selectedDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    Date startDateMidnight = cal.getTime();
                    cal.add(Calendar.DATE, 1);
                    Date nextDate = cal.getTime();
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = targetFormat.format(nextDate);
                    onDateSelected(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the day picker with this fragment passed as its owner.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialogFragment(FitnessBandDashboardFragment.this, "Select day").show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "");
            }
        });
        // Shows the battery level the presenter last stored in its static field before any new
        // sync runs.
        onProgressUpdate(WearableBandPresenter.batteryLevel);
        // This has to run after every view is bound, because onDateSelected writes to them and
        // loads the initial day.
        showToday();
        ((FitnessDashboardActivity) getActivity()).setRefreshEnabled(true);
        ((FitnessDashboardActivity) getActivity()).setRefreshListener(this);

        // Falls back to "not available" until onSyncToday has stored a value.
        lastSyncTime = PeoplePrefs.getString(getActivity(), "LAST_UPDATED_DT_BAND", "not available");
        syncTimeView.setText("Last synced on : " + lastSyncTime);

        // The typeId is used as a LIKE pattern against Wearable device types. Any matching row
        // shows the scale icon, and no match shows the add icon.
        QueryBuilder<Wearable> query = session.getWearableDao().queryBuilder();
        query.where(WearableDao.Properties.Device_type_id.like(typeId));
        List<Wearable> list = query.list();
        if (list != null && list.size() > 0) {
            ((FitnessDashboardActivity) getActivity()).setDeviceIcon(R.drawable.ic_navigation_scale);
        } else {
            ((FitnessDashboardActivity) getActivity()).setDeviceIcon(R.drawable.ic_navigation_add);
        }
        return rootView;
    }

    /**
     * Formats the current moment in the default time zone, so "today" follows the device clock.
     */
    public void showToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        onDateSelected(simpleDateFormat.format(new Date()));
    }

    /**
     * Forwards the battery percentage to the host activity's indicator.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        ((FitnessDashboardActivity) getActivity()).setBatteryLevel(percentage);
    }

    /**
     * Returns false only when there is no activity summary for the day, and the caller treats that
     * as the signal to fetch from the server. Water is shown first regardless of other data.
     * Returning early on a missing summary means local heart rate and sleep are not read. A date
     * that fails to parse still returns true.
     */
    public boolean loadLocalData(String date) {

        // Day bounds run from local midnight of the date to the next local midnight, in seconds.
        // Calendar.add keeps wall-clock time, so a daylight-saving day spans 23 or 25 hours
        // instead of 86400 seconds.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = originalFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Date startDateMidnight = cal.getTime();
            cal.add(Calendar.DATE, 1);
            Date endDateMidnight = cal.getTime();
            // Both bounds are turned into doubles to match the values used in the queries below.
            double dayStart = Double.parseDouble("" + DateUtils.millisToSeconds(startDateMidnight.getTime()));
            double dayEnd = Double.parseDouble("" + DateUtils.millisToSeconds(endDateMidnight.getTime()));
            List<ManualIntake> waterList = null;
            if (manualIntakeDao != null) {
                QueryBuilder<ManualIntake> query = manualIntakeDao.queryBuilder();
                // A water row matches only when its timestamp equals the day-start second exactly.
                // It is not filtered by band.
                query.orderAsc(ManualIntakeDao.Properties.Timestamp).where(
                        ManualIntakeDao.Properties.Timestamp.eq(dayStart));
                waterList = query.list();
            }
            if (waterList != null && waterList.size() > 0) {
                showWater(waterList);
            } else {// show default values
                int targetWater = PeoplePrefs.getInt(getContext(), "GOAL_WATER", 3000);
                waterView.setText(String.format("%.1f", 0.0f) + "/" + String.format("%.1f", targetWater / 1000f) + "L");
            }

            List<SportActivitiesInfo> pedometerList = null;
            if (sportActivitiesDao != null) {
                QueryBuilder<SportActivitiesInfo> query = sportActivitiesDao.queryBuilder();
                // The daily summary is keyed by its activity date equal to the day start and by
                // this band's macId.
                query.orderAsc(SportActivitiesInfoDao.Properties.DateOfActivity).where(
                        SportActivitiesInfoDao.Properties.DateOfActivity.eq(dayStart),
                        SportActivitiesInfoDao.Properties.DeviceId.eq(macId));
                pedometerList = query.list();
            }
            if (pedometerList != null && pedometerList.size() > 0) {
                showSteps(pedometerList);
            } else {
                return false;
            }

            List<LHeartRate> heartRateList = null;
            if (heartRateDao != null) {
                QueryBuilder<LHeartRate> query = heartRateDao.queryBuilder();
                // Heart rate samples are taken from between the two day bounds for this band and
                // ordered by time, so showHeartRate gets them chronologically.
                query.orderAsc(LHeartRateDao.Properties.time).where(
                        LHeartRateDao.Properties.time.between(dayStart, dayEnd),
                        LHeartRateDao.Properties.deviceId.eq(macId));
                heartRateList = query.list();
            }
            if (heartRateList != null && heartRateList.size() > 0) {
                showHeartRate(heartRateList);
            }

            List<SleepInfo> sleepDataList = null;
            if (sleepInfoDao != null) {
                QueryBuilder<SleepInfo> query = sleepInfoDao.queryBuilder();
                // Sleep sessions are chosen by wake-up time, so a night that began the previous
                // evening counts toward the day the user woke. They are ordered by bed time.
                query.orderAsc(SleepInfoDao.Properties.BedTime).where(
                        SleepInfoDao.Properties.WakeupTime.between(dayStart, dayEnd),
                        SleepInfoDao.Properties.DeviceId2.eq(macId));
                sleepDataList = query.list();
            }
            if (sleepDataList.size() > 0) {
                // Each session's segments are loaded through the session primary key and attached
                // to the entity for the totals and for showSleepDuration.
                for(SleepInfo sleepInfo : sleepDataList) {
                    QueryBuilder<LSleepData> dataQuery = sleepDataDao.queryBuilder();
                    dataQuery.orderAsc(LSleepDataDao.Properties.startTime).where(
                            LSleepDataDao.Properties.sleepId.eq(sleepInfo.getPk()));
                    sleepInfo.setSleepData(dataQuery.list());

                    List<LSleepData> sleepSegments = sleepInfo.getSleepData();

                    // Per-stage totals are derived only when deep, light and awake are all null,
                    // so stored totals are kept. Each segment adds its whole minutes to the total
                    // for its type, and other types are ignored. For example, a deep segment from
                    // 3600 to 5400 seconds adds 30 minutes.
                    if(sleepInfo.getDeep() == null && sleepInfo.getLight() == null && sleepInfo.getAwake() == null) {
                        for (LSleepData data : sleepSegments) {
                            // The cast applies to the double seconds before multiplying by 1000,
                            // so fractional seconds are dropped.
                            long startMillis = new Date((long) data.getStartTime().doubleValue() * 1000L).getTime();
                            long endMillis = new Date((long) data.getEndTime().doubleValue() * 1000L).getTime();
                            long millis = endMillis - startMillis;
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

                            switch (data.getType()) {
                                case "deep":
                                    sleepInfo.setDeep(Integer.valueOf((int)(minutes + ((sleepInfo.getDeep() == null) ? 0 : sleepInfo.getDeep().intValue()))));
                                    break;
                                case "light":
                                    sleepInfo.setLight(Integer.valueOf((int) (minutes + ((sleepInfo.getLight() == null) ? 0 : sleepInfo.getLight().intValue()))));
                                    break;
                                case "awake":
                                    sleepInfo.setAwake(Integer.valueOf((int) (minutes + ((sleepInfo.getAwake() == null) ? 0 : sleepInfo.getAwake().intValue()))));
                                    break;
                            }
                        }
                    }
                }
            }
            // Sessions are shown only when the day has at least one.
            if (sleepDataList != null && sleepDataList.size() > 0) {
                showSleepData(sleepDataList);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Uses the same day bounds as loadLocalData and sends four independent GET requests. Each
     * reply reaches onResponse separately, in no guaranteed order, and is routed by its request
     * path. The water request sends only the day start.
     */
    public void fetchRemoteData(String date) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = originalFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Date startDateMidnight = cal.getTime();
            cal.add(Calendar.DATE, 1);
            Date endDateMidnight = cal.getTime();
            double dayStart = Double.parseDouble("" + DateUtils.millisToSeconds(startDateMidnight.getTime()));
            double dayEnd = Double.parseDouble("" + DateUtils.millisToSeconds(endDateMidnight.getTime()));
            // FOR HR
            ApiClient client = ApiClient.create(hostActivity, this);
            String params = ApiParams.heartRateParams(deviceId, dayStart, dayEnd);
            // The path includes userId through %d, and onResponse must format it identically to
            // match the reply.
            client.get(String.format("api/devices/fitness/%d/heart", userId), params);

            ApiClient client3 = ApiClient.create(hostActivity, this);
            String params3 = ApiParams.activitiesParams(deviceId, dayStart, dayEnd);
            client3.get(String.format("api/devices/fitness/%d/activities", userId), params3);

            ApiClient client2 = ApiClient.create(hostActivity, this);
            String params2 = ApiParams.sleepParams(deviceId, dayStart, dayEnd);
            client2.get(String.format("api/devices/fitness/%d/sleep", userId), params2);

            // FOR WATER
            ApiClient client4 = ApiClient.create(hostActivity, this);
            String params4 = ApiParams.dailyIntakeParams(dayStart + "");
            client4.get(String.format("api/user/dailyintake/%d", userId), params4);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings icon and bottom navigation are restored each time the fragment resumes, for
     * example after returning from a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FitnessDashboardActivity) getActivity()).setMenuIconRes(R.drawable.ic_settings_black_24_px);
        ((FitnessDashboardActivity) getActivity()).setBottomNavVisible(true);
    }

    /**
     * Undoes the activity state set in onCreateView and removes the receiver. Unregistering
     * without a matching registration would throw IllegalArgumentException, so registration and
     * removal have to stay paired.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((FitnessDashboardActivity) getActivity()).setRefreshEnabled(false);
        ((FitnessDashboardActivity) getActivity()).setBottomNavVisible(false);
        hostActivity.unregisterReceiver(waterIntakeReceiver);
    }

    /**
     * Always refreshes today's water, whatever day is selected. Formatting and reparsing the
     * current date drops the time of day, which gives local midnight. The view changes only when a
     * row exists, otherwise the current text is kept.
     */
    public void refreshWaterIntake() {
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date startDateMidnight = cal.getTime();
        cal.add(Calendar.DATE, 1);
        Date endDateMidnight = cal.getTime();
        double dayStart = Double.parseDouble("" + DateUtils.millisToSeconds(startDateMidnight.getTime()));
        double dayEnd = Double.parseDouble("" + DateUtils.millisToSeconds(endDateMidnight.getTime()));
        // Takes the DAO from the session again instead of relying on the field set during view
        // creation.
        manualIntakeDao = BribedexApplication.getInstance().getDaoSession().getManualIntakeDao();
        List<ManualIntake> waterList = null;
        if (manualIntakeDao != null) {
            QueryBuilder<ManualIntake> query = manualIntakeDao.queryBuilder();
            query.orderAsc(ManualIntakeDao.Properties.Timestamp).where(
                    ManualIntakeDao.Properties.Timestamp.eq(dayStart));
            waterList = query.list();
        }
        if (waterList != null && waterList.size() > 0) {
            showWater(waterList);
        }
    }

    /**
     * The action is compared case-insensitively with the string registered in onCreateView.
     */
    BroadcastReceiver waterIntakeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.INTENT_ACTION_WATER_INTAKE_UPDATED")) {
                refreshWaterIntake();
            }
        }
    };

    /**
     * After the base class handles the error, the server message is shown, and showMessage
     * replaces an empty one with a default text.
     */
    @Override
    public void onError(String api, String param, String responseMessage) {
        super.onError(api, param, responseMessage);
        showMessage(responseMessage);
    }

    /**
     * Clears every figure before a new day loads. The date label is set to TODAY here and
     * corrected by onDateSelected straight afterwards. Water shows a bare "0" until the local load
     * writes the full "x/yL" text.
     */
    @Override
    public void resetViews() {
        progressBar.setProgressValues(0.0f, 0.0f);
        dateView.setText("TODAY");
        stepsView.setText("0");
        calorieView.setText("0");
        maxHeartRateView.setText("0");
        avgHeartRateView.setText("0");
        minHeartRateView.setText("0");
        sleepView.setText("0");
        waterView.setText("0");
    }

    /**
     * Central entry for changing the day. The order is reset, then store, then label and arrow
     * state, then the local load, then the remote fallback. selectedDate is stored before parsing,
     * so a date that fails to parse leaves it set while the views stay reset.
     */
    @Override
    public void onDateSelected(String date) {
        try {
            resetViews();
            selectedDate = date;
            // Showing today greys out and disables the next arrow. Any other day enables it and
            // shows the raw yyyy-MM-dd text.
            boolean today = isToday(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            if (today) {
                nextDateButton.setClickable(false);
                nextDateButton.setImageResource(R.drawable.ic_arrow_circle_right_light);
                dateView.setText("TODAY");
            } else {
                nextDateButton.setClickable(true);
                nextDateButton.setImageResource(R.drawable.ic_arrow_right_dark);
                dateView.setText(selectedDate);
            }

            boolean local = loadLocalData(selectedDate);
            // The server is asked only when there is no local activity summary. An empty deviceId
            // still triggers requests, and only null shows the message.
            if (!local) {
                if (deviceId != null)
                    fetchRemoteData(selectedDate);
                else
                    showMessage("Fitness information not available.");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns on the host's loading indicator until a connect, fail, sync or disconnect callback
     * turns it off.
     */
    @Override
    public void onConnecting(String deviceAddress) {
        Logger.logWarning(tag, "Connecting " + deviceAddress);
        ((FitnessDashboardActivity) getActivity()).setLoading(true);
        showMessage(new StringBuilder("Connecting to fitness band...").toString());
    }

    /**
     * The null check is there because presenter callbacks can arrive after the fragment has
     * detached. An empty error text is logged but not shown.
     */
    @Override
    public void onConnectFailed(String deviceId, String error) {
        Logger.logWarning(tag, "Connecting failed: deviceCode = " + deviceId + "\n Error = " + error);
        if (getActivity() != null) {
            ((FitnessDashboardActivity) getActivity()).setLoading(false);
        }
        if (!TextUtils.isEmpty(error)) {
            MessageUtils.showMessage(hostActivity, error);
        }
    }


    /**
     * Uses a 12-hour clock with no AM/PM marker, so 14:05:09 is rendered as 02:05:09.
     */
    SimpleDateFormat syncTimeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");

    /**
     * An empty or null message becomes "Failed to fetch data", so every error surfaces some text.
     */
    @Override
    public void showMessage(String message) {
        if (TextUtils.isEmpty(message))
            message = "Failed to fetch data";
        MessageUtils.showMessage(hostActivity, message);
    }

    /**
     * Shows loading while the presenter syncs, guarded against a detached fragment.
     */
    @Override
    public void onStartSync() {
        if (getActivity() != null) {
            ((FitnessDashboardActivity) getActivity()).setLoading(true);
        }
    }

    /**
     * Records the current time as the last sync in preferences so later views show it. It then
     * reloads today so freshly synced rows appear, even if another day was selected.
     */
    @Override
    public void onSyncToday() {
        Date date = new Date();
        lastSyncTime = syncTimeFormat.format(date);
        PeoplePrefs.setString(getContext(), "LAST_UPDATED_DT_BAND", lastSyncTime);
        syncTimeView.setText("Last synced on : " + lastSyncTime);
        ((FitnessDashboardActivity) getActivity()).setLoading(false);
        showToday();
    }

    /**
     * Ends the loading state and announces the connection.
     */
    @Override
    public void onConnected() {
        if (getActivity() != null) {
            ((FitnessDashboardActivity) getActivity()).setLoading(false);
        }
        showMessage("Connected ");
    }

    /**
     * Ends the loading state and announces the disconnection.
     */
    @Override
    public void onDisconnected() {
        if (getActivity() != null) {
            ((FitnessDashboardActivity) getActivity()).setLoading(false);
        }
        showMessage("Disconnected");
    }

    /**
     * Only the first summary row is used. Distance is truncated to whole metres and converted to
     * km, so 4250 gives an arc value of 4.25.
     */
    public void showSteps(List<SportActivitiesInfo> list) {
        if (list != null && list.size() > 0) {
            SportActivitiesInfo activity = list.get(0);
            float fDistance = (activity.getTotalDistance().intValue()) / 1000f;
            progressBar.setProgressValues(fDistance, fDistance);
            stepsView.setText(list.get(0).getTotalSteps() + "");
            calorieView.setText(list.get(0).getTotalCalories() + "");
        }
    }

    /**
     * Zero is used as "unset" for min and max. The average is the integer sum divided by the
     * count, so 60, 72 and 90 give a min of 60, a max of 90 and an average of 222/3 = 74.
     */
    public void showHeartRate(List<LHeartRate> list) {
        if (list != null && list.size() > 0) {
            int min = 0, max = 0;
            int avg = 0;
            for (LHeartRate data : list) {
                if (min == 0)
                    min = data.getValue();
                else if (min > data.getValue())
                    min = data.getValue();

                if (max == 0)
                    max = data.getValue();
                else if (max < data.getValue())
                    max = data.getValue();
                avg += data.getValue();
            }
            avg = avg / list.size();
            maxHeartRateView.setText(max + "");
            avgHeartRateView.setText(avg + "");
            minHeartRateView.setText(min + "");
        }
    }

    /**
     * Shows the first row's intake in millilitres as litres against the goal. For example, 1500
     * with a 3000 goal gives "1.5/3.0L".
     */
    public void showWater(List<ManualIntake> list) {
        if (list != null && list.size() > 0) {
            int drunkWater = list.get(0).getWater().intValue();
            int targetWater = PeoplePrefs.getInt(getContext(), "GOAL_WATER", 3000);
            waterView.setText(String.format("%.1f", drunkWater / 1000f) + "/" + String.format("%.1f", targetWater / 1000f) + "L");
        }
    }

    /**
     * Only the duration is displayed from the sessions.
     */
    public void showSleepData(List<SleepInfo> list) {
        showSleepDuration(list);
    }

    /**
     * Picks the longest session, measured from bed time to wake time, among sessions that have at
     * least one segment, and shows its length as h:mm. When two sessions tie, the earlier one in
     * the list wins. For example, sessions of 420 and 480 minutes show "8:00".
     */
    private void showSleepDuration(List<SleepInfo> dataList) {
        if (dataList == null || dataList.size() == 0)
            return; // data not available
        long longestMinutes = 0L;
        List<SleepSegment> sleeps = new ArrayList<>();
        SleepInfo sleepInfo = null;
        // Pick the longest sleep session
        for (SleepInfo sleepData1 : dataList) {
            for (LSleepData data : sleepData1.getSleepData()) {
                double dStart = data.getStartTime(), dEnd = data.getEndTime();
                Calendar cal = Calendar.getInstance();
                // Converts segment start and end seconds into local hour and minute of day for the
                // SleepSegment entries.
                cal.setTime(new Date((long) dStart * 1000));
                int iStartHr = cal.get(Calendar.HOUR_OF_DAY);
                int iStartMin = cal.get(Calendar.MINUTE);

                cal.setTime(new Date((long) dEnd * 1000));
                int iEndHr = cal.get(Calendar.HOUR_OF_DAY);
                int iEndMin = cal.get(Calendar.MINUTE);
                sleeps.add(new SleepSegment(iStartHr, iStartMin, iEndHr, iEndMin, data.getType()));

                long startMillis = new Date((long) sleepData1.getBedTime().doubleValue() * 1000L).getTime();
                long endMillis = new Date((long) sleepData1.getWakeupTime().doubleValue() * 1000L).getTime();
                long minutes = TimeUnit.MILLISECONDS.toMinutes(endMillis - startMillis);
                // longestMinutes carries the best duration so far, and sleepInfo changes only when
                // the current session is strictly longer.
                if (sleepInfo != null && longestMinutes >= minutes) {
                    minutes = longestMinutes;
                } else {
                    sleepInfo = sleepData1;
                }
                longestMinutes = minutes;
            }
        }
        // Sessions with no segments are never compared, so if every session is empty nothing is
        // shown.
        if (sleepInfo == null)
            return; // no session has any segments
        long startMillis = new Date((long) sleepInfo.getBedTime().doubleValue() * 1000L).getTime();
        long endMillis = new Date((long) sleepInfo.getWakeupTime().doubleValue() * 1000L).getTime();
        long millis = endMillis - startMillis;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        sleepView.setText(formatMinutes((int) minutes));
    }


    /**
     * Splits total minutes into hours and zero-padded minutes, so 485 becomes "8:05".
     */
    public String formatMinutes(int minutes) {
        int hr = minutes / 60;
        int min = minutes % 60;
        String out = String.format("%d:%02d", hr, min);
        return out;
    }

    /**
     * Pull-to-refresh starts a band sync when Bluetooth is on. Otherwise it stops the spinner and
     * asks the user to enable Bluetooth, and onActivityResult continues from there.
     */
    @Override
    public void onRefresh() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) { // Go ahead
            initBandPresenter();
        } else {
            ((FitnessDashboardActivity) getActivity()).setLoading(false);
            requestBluetoothEnable();
        }
    }

    /**
     * Configures the shared presenter singleton step by step and calls sync last so it runs with
     * the brand, band address, command, owner id and view already set. The brand is the labelled
     * one when bandModel matches its label ignoring case, and the other brand otherwise. setView
     * routes all progress callbacks to this fragment.
     */
    public void initBandPresenter() {
        WearableBandPresenter.getInstance(hostActivity.getApplicationContext()).setBand(bandModel.equalsIgnoreCase(WearableBandPresenter.BandBrand.FITPOLO.getLabel()) ? WearableBandPresenter.BandBrand.FITPOLO : WearableBandPresenter.BandBrand.IWOWN);
        WearableBandPresenter.getInstance(hostActivity.getApplicationContext()).setDeviceId(macId);
        WearableBandPresenter.getInstance(hostActivity.getApplicationContext()).sendCommand(bandModel);
        WearableBandPresenter.getInstance(hostActivity.getApplicationContext()).setOwnerId(deviceId);
        WearableBandPresenter.getInstance(hostActivity.getApplicationContext()).setView(this);
        WearableBandPresenter.getInstance(hostActivity.getApplicationContext()).sync();
    }

    /**
     * @return Returns <b>true</b> if bluetooth is already enabled,
     * <b>false</b> if enabling was requested or no adapter is available
     */
    public boolean requestBluetoothEnable() {
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // Request code 100 is the value onActivityResult checks to resume the sync.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * After the enable prompt, the adapter state is checked directly instead of resultCode, and
     * the sync starts only if Bluetooth is now on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    initBandPresenter();
                }
                break;
        }
    }

    /**
     * Routes each reply by comparing its path with the formatted request paths. Each branch parses
     * its array, adds this band's keys, sets the uploaded flag to 1 and saves with insertOrReplace
     * on a composite key, so a refetch overwrites rows instead of duplicating them. It then
     * displays the data.
     */
    @Override
    public void onResponse(String api, String method, String param, JSONObject response, String responseMessage) {
        super.onResponse(api, method, param, response, responseMessage);
        try {
            if (api.equalsIgnoreCase(String.format("api/user/dailyintake/%d", userId))) {
                // A reply without the daily_intake array changes nothing.
                if (response != null && response.has("daily_intake")) {
                    JSONArray array = response.getJSONArray("daily_intake");
                    List<ManualIntake> list = JsonUtils.fromJsonList(ManualIntake[].class, array.toString());
                    for (ManualIntake intake : list) {
                        // The primary key is the timestamp text, so one row exists per timestamp.
                        // This matches the local lookup by day start.
                        intake.setPk(intake.getTimestamp() + "");
                        intake.setIsUploaded(1);
                        manualIntakeDao.insertOrReplace(intake);
                    }
                    if (list != null && list.size() > 0) {
                        showWater(list);
                    } else {// show default values
                        int targetWater = PeoplePrefs.getInt(getContext(), "GOAL_WATER", 3000);
                        waterView.setText(String.format("%.1f", 0.0f) + "/" + String.format("%.1f", targetWater / 1000f) + "L");
                    }
                }

            } else if (api.equalsIgnoreCase(String.format("api/devices/fitness/%d/heart", userId))) {
                if (response != null && response.has("heart_rate")) {
                    JSONArray array = response.getJSONArray("heart_rate");
                    List<LHeartRate> list = JsonUtils.fromJsonList(LHeartRate[].class, array.toString());
                    for (LHeartRate obj : list) {
                        obj.setDeviceId(macId);
                        // The key joins macId, time and value, so identical samples at the same
                        // time collapse into a single row.
                        obj.setPrimaryKey(macId + obj.getTime() + obj.getValue());
                        obj.setBribedexDeviceId(deviceId);
                        obj.setUploaded(1);
                        heartRateDao.insertOrReplace(obj);
                    }
                    if (list != null && list.size() > 0) {
                        showHeartRate(list);
                    } else {
                        showMessage("HR data not available on server");
                    }
                }

            } else if (api.equalsIgnoreCase(String.format("api/devices/fitness/%d/activities", userId))) {
                if (response != null && response.has("activities")) {
                    JSONArray array = response.getJSONArray("activities");
                    List<SportActivitiesInfo> list = JsonUtils.fromJsonList(SportActivitiesInfo[].class, array.toString());
                    for (SportActivitiesInfo obj : list) {
                        obj.setDeviceId(macId);
                        // One summary per band per day. Child sport rows are keyed by time range,
                        // name and date and linked to the summary through its key.
                        obj.setPk(macId + obj.getDateOfActivity());
                        obj.setBribedexDeviceId(deviceId);
                        obj.setIsUploaded(1);
                        sportActivitiesDao.insertOrReplace(obj);
                        List<LSports> sports = obj.getLSports();
                        for (LSports sport : sports) {
                            sport.setDeviceId(macId);
                            sport.setPk(macId + sport.getStartTime() + sport.getEndTime() + sport.getName() + obj.getDateOfActivity());
                            sport.setSportsActivityId(obj.getPk());
                            sportsDao.insertOrReplace(sport);
                        }
                    }
                    if (list != null && list.size() > 0) {
                        showSteps(list);
                    } else {
                        showMessage("Pedometer data not available on server");
                    }
                }

            } else if (api.equalsIgnoreCase(String.format("api/devices/fitness/%d/sleep", userId))) {
                if (response != null && response.has("sleep_activity")) {
                    JSONArray array = response.getJSONArray("sleep_activity");
                    List<SleepInfo> list = JsonUtils.fromJsonList(SleepInfo[].class, array.toString());
                    for (SleepInfo obj : list) {
                        obj.setDeviceId(macId);
                        // Sessions are keyed by band, bed time and wake time. Each segment is
                        // tagged with the session key and keyed by that tag plus its own times.
                        obj.setPk(macId + obj.getBedTime() + obj.getWakeupTime());
                        obj.setBribedexDeviceId(deviceId);
                        obj.setIsUploaded(1);
                        sleepInfoDao.insertOrReplace(obj);
                        for (LSleepData sleep : obj.getSleepData()) {
                            sleep.setTag(obj.getPk());
                            sleep.setDeviceId(macId);
                            sleep.setPrimaryKey(macId + sleep.getTag() + sleep.getStartTime() + sleep.getEndTime());
                            sleepDataDao.insertOrReplace(sleep);
                        }
                    }
                    if (list != null && list.size() > 0) {
                        showSleepData(list);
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
}
