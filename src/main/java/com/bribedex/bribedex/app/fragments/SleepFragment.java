/*
 * Shows one day of sleep from a fitness band: bed and wake-up times, total length, a clock chart
 * of sleep segments, and three rings for light, deep and awake time. A day is picked with the
 * arrow buttons or a date picker, and each choice goes through onDateSelected. It clears the
 * views, updates the header and reads the local greenDAO store first, asking the server only when
 * the store has nothing for that day. Server replies are written into the same store and read
 * back, so drawing always goes through loadLocalSleepData and showSleepData. Dates travel as
 * yyyy-MM-dd strings and timestamps as epoch seconds.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepData;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepDataDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep.SleepSegment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.ClockPieView;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepFragment extends BribedexBaseFragment implements DatePickerDialogFragment.OnDateSelectedListener {

    AppCompatImageView previousDateButton;
    AppCompatImageView nextDateButton;
    CustomTextView dateText;
    DonutProgress lightProgress;
    DonutProgress deepProgress;
    DonutProgress awakeProgress;
    CustomTextView bedTimeText;
    CustomTextView totalSleepText;
    CustomTextView wakeupTimeText;
    /**
     * Both DAOs are set in loadLocalSleepData, which runs before any server request can be made,
     * so onResponse can write through them.
     */
    LSleepDataDao sleepDataDao;
    /**
     * selectedDate is the day on screen as yyyy-MM-dd. userId filters the local rows and is part
     * of every stored key. deviceId decides whether a request is made and is sent in it.
     */
    String selectedDate, deviceId, userId;
    /**
     * Taken from the session when the fragment is constructed. The request path and the reply tag
     * check in onResponse are both built from it, so they match.
     */
    int profileId;
    SleepInfoDao sleepInfoDao;
    private ClockPieView sleepChart;

    public SleepFragment() {
        profileId = UserSession.getInstance().getUserId();
    }

    /**
     * The values go in the arguments, so a page the system rebuilds still has them.
     */
    public static SleepFragment newInstance(String selectedDate, String deviceId, String userId) {
        SleepFragment sleepFragment = new SleepFragment();
        Bundle args = new Bundle();
        args.putString("selectedDate", selectedDate);
        args.putString("deviceId", deviceId);
        args.putString("userId", userId);
        sleepFragment.setArguments(args);
        return sleepFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; getArguments() is null otherwise.
        selectedDate = getArguments().getString("selectedDate");
        deviceId = getArguments().getString("deviceId");
        userId = getArguments().getString("userId");
    }

    @Override
    public void onDateSelected(String date) {
        // Clears the previous day's numbers and chart first, so a day with no data shows zeros.
        resetViews();
        try {
            selectedDate = date;
            Date selected = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
            boolean isToday = isToday(selected);
            // On today the forward arrow is made unclickable and dimmed. On any other day it is
            // enabled and the date itself replaces the TODAY label.
            if (isToday) {
                nextDateButton.setClickable(false);
                nextDateButton.setImageResource(R.drawable.ic_arrow_circle_right_light);
                dateText.setText("TODAY");
            } else {
                nextDateButton.setClickable(true);
                nextDateButton.setImageResource(R.drawable.ic_arrow_right_dark);
                dateText.setText(selectedDate);
            }

            // The server is asked only when the local store has no session for this day, so a day
            // that already has stored sessions is not fetched again here.
            if (!loadLocalSleepData(date)) {
                fetchSleepData(date);
            }
        } catch (ParseException e) {
            // An unparsable date leaves the views in their reset state.
            e.printStackTrace();
        }


    }

    /**
     * Requests the day's sleep sessions from the server; the reply arrives in onResponse.
     */
    private void fetchSleepData(String selectedDate) throws ParseException {

        // Parsing gives local midnight of the day and adding one calendar day gives the next
        // midnight. The window is normally 24 hours, or 23 or 25 across a daylight-saving change.
        Date selectedDateTime = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDateTime);
        Date start = cal.getTime();
        cal.add(Calendar.DATE, 1);
        Date end = cal.getTime();

        // Both bounds are sent in epoch seconds.
        double startStamp = Double.parseDouble(DateUtils.millisToSeconds(start.getTime()) + "");
        double endStamp = Double.parseDouble(DateUtils.millisToSeconds(end.getTime()) + "");

        // Without a device id no request is made and the host shows a message instead; the host
        // must be a FitnessDashboardActivity.
        if (deviceId != null) {
            ApiClient apiClient = ApiClient.create(hostActivity, this);
            String params = ApiParams.buildSleepRequest(deviceId, startStamp, endStamp);
            String url = String.format("api/devices/fitness/%d/sleep", profileId);
            apiClient.get(url, params);
        } else {
            ((FitnessDashboardActivity) getActivity()).showMessage("Fitness information not available.");
        }
    }

    /**
     * Sets the host's header each time the page resumes, which needs a FitnessDashboardActivity
     * host.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FitnessDashboardActivity) getActivity()).setWearableName("Sleep Analysis");
        ((FitnessDashboardActivity) getActivity()).hideBattery();
    }

    /**
     * Returns true only when at least one session for the day is found and drawn. A session
     * belongs to the day whose window holds its wake-up time, so a night that starts the evening
     * before counts for the morning it ends. Sessions are also limited to the current userId and
     * ordered by bed time.
     */
    private boolean loadLocalSleepData(String selectedDate) throws ParseException {
        boolean found = false;
        DaoSession daoSession = BribedexApplication.getInstance().getDaoSession();
        sleepInfoDao = daoSession.getSleepInfoDao();
        sleepDataDao = daoSession.getLSleepDataDao();

        // Same one-day window as fetchSleepData, in epoch seconds.
        Date selectedDateTime = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDateTime);
        Date start = cal.getTime();
        cal.add(Calendar.DATE, 1);
        Date end = cal.getTime();

        double startStamp = Double.parseDouble(DateUtils.millisToSeconds(start.getTime()) + "");
        double endStamp = Double.parseDouble(DateUtils.millisToSeconds(end.getTime()) + "");

        List<SleepInfo> sleepInfoList = null;
        if (sleepInfoDao != null) {
            sleepInfoList = sleepInfoDao.queryBuilder().orderAsc(SleepInfoDao.Properties.BedTime)
                    .where(SleepInfoDao.Properties.WakeupTime.between(startStamp, endStamp), SleepInfoDao.Properties.DeviceId2.eq(userId)).list();
        }

        if (sleepInfoList.size() > 0) {
            for (SleepInfo info : sleepInfoList) {
                // Attaches each session's segments, looked up by the session's key and ordered by
                // start time.
                info.setSleepData(sleepDataDao.queryBuilder().orderAsc(LSleepDataDao.Properties.startTime).where(LSleepDataDao.Properties.sleepId.eq(info.getPk()), new WhereCondition[0]).list());
                List<LSleepData> infoSleepData = info.getSleepData();
                // Stage totals are worked out from the segments only when none of the three is
                // stored. If any one is already set, all three are left as they are.
                if (info.getDeep() == null && info.getLight() == null && info.getAwake() == null) {
                    for (LSleepData sleepData : infoSleepData) {
                        // Segment times are epoch seconds, turned into milliseconds, and the
                        // difference is cut down to whole minutes: a segment from 1000 s to 2830 s
                        // adds 30 minutes, not 30.5.
                        long sTime = (long) sleepData.getStartTime().doubleValue();
                        Date startDate = new Date(sTime * 1000);
                        long s = startDate.getTime();

                        long eTime = (long) sleepData.getEndTime().doubleValue();
                        Date endDate = new Date(eTime * 1000);
                        long e = endDate.getTime();
                        long diff = e - s;
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

                        // Each segment's minutes are added to the running total for its type;
                        // types other than deep, light and awake are not counted.
                        switch (sleepData.getType()) {
                            case "deep":
                                info.setDeep(Integer.valueOf((int) (minutes + (info.getDeep() == null ? 0 : info.getDeep().intValue()))));
                                break;
                            case "light":
                                info.setLight(Integer.valueOf((int) (minutes + (info.getLight() == null ? 0 : info.getLight().intValue()))));
                                break;
                            case "awake":
                                info.setAwake(Integer.valueOf((int) (minutes + (info.getAwake() == null ? 0 : info.getAwake().intValue()))));
                                break;
                        }
                    }
                }
            }


        }
        if (sleepInfoList != null && sleepInfoList.size() > 0) {
            showSleepData(sleepInfoList);
            found = true;
        }
        return found;
    }

    /**
     * Puts every text and ring back to zero and empties the chart. The date label set here is then
     * overwritten by onDateSelected.
     */
    public void resetViews() {
        dateText.setText("TODAY");
        bedTimeText.setText("0");
        totalSleepText.setText("Total sleep : 0 hrs");
        wakeupTimeText.setText("0");
        sleepChart.setData(null);
        awakeProgress.setProgress(0);
        deepProgress.setProgress(0);
        lightProgress.setProgress(0);
        awakeProgress.setText("0 hrs");
        deepProgress.setText("0 hrs");
        lightProgress.setText("0 hrs");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The stub must be inflated before the views below are looked up inside it.
        inflateStub(R.layout.fragment_sleep, R.id.layoutOuter);
        lightProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress_light);
        deepProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress_deep);
        awakeProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress_awake);

        dateText = (CustomTextView) rootView.findViewById(R.id.tvDate);
        bedTimeText = (CustomTextView) rootView.findViewById(R.id.tvBedTime);
        totalSleepText = (CustomTextView) rootView.findViewById(R.id.tvTotalSleep);
        wakeupTimeText = (CustomTextView) rootView.findViewById(R.id.tvWakeupTime);

        previousDateButton = (AppCompatImageView) rootView.findViewById(R.id.ivPreviousDate);
        nextDateButton = (AppCompatImageView) rootView.findViewById(R.id.ivNextDate);
        // Both arrows parse the day on screen, move one calendar day back or forward, and hand the
        // new yyyy-MM-dd string to onDateSelected, so they share its checks and loading.
        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Date d = calendar.getTime();
                    calendar.add(Calendar.DATE, -1);
                    d = calendar.getTime();
                    String diffdate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                    onDateSelected(diffdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Date d = calendar.getTime();
                    calendar.add(Calendar.DATE, 1);
                    d = calendar.getTime();
                    String diffdate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                    onDateSelected(diffdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports the chosen day back through onDateSelected, because this
                // fragment is passed as its listener.
                DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment(SleepFragment.this, "Select day");
                dialogFragment.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "");
            }
        });

        sleepChart = (ClockPieView) rootView.findViewById(R.id.sleepChart);
        // Runs only after every view, the chart included, has been found, because onDateSelected
        // resets and fills them. This draws the day given in the arguments.
        onDateSelected(selectedDate);
        return rootView;
    }

    @Override
    public void onResponse(String requestTag, String fullUrl, String requestBody, JSONObject response, String contentType) {
        super.onResponse(requestTag, fullUrl, requestBody, response, contentType);
        try {
            // Matches the tag against the same path format fetchSleepData used, built from
            // profileId.
            if (requestTag.equalsIgnoreCase(String.format("api/devices/fitness/%d/sleep", profileId))) {
                if (response != null && response.has("sleep_activity")) {
                    List<SleepInfo> infoList = JsonUtils.fromJsonList(SleepInfo[].class, response.getJSONArray("sleep_activity").toString());
                    for (SleepInfo info : infoList) {
                        info.setDeviceId(userId);
                        // The session key joins userId, bed time and wake-up time as strings.
                        // Fetching the same session again therefore replaces its row through
                        // insertOrReplace instead of adding a copy.
                        info.setPk(userId + info.getBedTime() + info.getWakeupTime());
                        info.setBribedexDeviceId(deviceId);
                        info.setIsUploaded(1);
                        sleepInfoDao.insertOrReplace(info);
                        List<LSleepData> sleepDataList = info.getSleepData();
                        for (LSleepData sleepData : sleepDataList) {
                            // Each segment is tagged with its session's key, and its own key adds
                            // its start and end times, so repeated fetches also replace segments
                            // rather than duplicating them.
                            sleepData.setTag(info.getPk());
                            sleepData.setDeviceIdCopy(userId);
                            sleepData.setPrimaryKey(userId + sleepData.getTag() + sleepData.getStartTime() + sleepData.getEndTime());
                            sleepDataDao.insertOrReplace(sleepData);
                        }
                    }
                    // Drawn from the local store for the day now shown, so a reply for another
                    // day is stored but not drawn.
                    if (infoList != null && infoList.size() > 0) {
                        loadLocalSleepData(selectedDate);
                    } else {
                        ((FitnessDashboardActivity) getActivity()).showMessage("Sleep data not available on server");
                    }
                }
            }
        } catch (JSONException je) {
            // Any failure while reading or storing the reply is only printed, and the views keep
            // whatever they showed.
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chart gets the segments of every session for the day. The times, total and rings come
     * from one session only: the one with the longest span from bed time to wake-up time.
     */
    private void showSleepData(List<SleepInfo> sleepInfoList) {
        if (sleepInfoList == null || sleepInfoList.size() == 0) {
            sleepChart.setVisibility(View.GONE);
        } else {
            ArrayList<SleepSegment> sleepSegments = new ArrayList<>();
            SleepInfo longestSleepInfo = null;
            long totalSleepMins = 0;
            for (SleepInfo info : sleepInfoList) {
                for (LSleepData sleepData : info.getSleepData()) {
                    double sTime = sleepData.getStartTime();
                    double eTime = sleepData.getEndTime();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date((long) sTime * 1000));
                    // A clock time becomes minutes since midnight, is doubled, and is then split
                    // into hour and minute parts for the chart: 13:30 gives 1620, so hour 27 and
                    // minute 0.
                    int sMin = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 2;
                    int sHour = sMin / 60;
                    sMin = sMin % 60;

                    cal.setTime(new Date((long) eTime * 1000));
                    int eMin = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 2;
                    int eHour = eMin / 60;
                    eMin = eMin % 60;
                    sleepSegments.add(new SleepSegment(sHour, sMin, eHour, eMin, sleepData.getType()));

                    // The session's span is worked out once per segment, so only sessions with at
                    // least one segment can be picked.
                    long mToday = (long) info.getBedTime().doubleValue();
                    long mTomorrow = (long) info.getWakeupTime().doubleValue();

                    Date fromDate = new Date(mToday * 1000);
                    Date toDate = new Date(mTomorrow * 1000);

                    long fMilliseconds = fromDate.getTime();
                    long tMilliseconds = toDate.getTime();

                    long diff = tMilliseconds - fMilliseconds;
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

                    // Only a strictly longer span replaces the pick, so among sessions of equal
                    // length the first in bed-time order is kept.
                    if (longestSleepInfo == null || totalSleepMins < minutes) {
                        totalSleepMins = minutes;
                        longestSleepInfo = info;
                    }
                }
            }
            // No session has any segments: the cleared views stay as they are.
            if (longestSleepInfo == null)
                return;

            // Same bed-to-wake span as above, in whole minutes. It sets the total text and is the
            // base for all three rings.
            double sTime = longestSleepInfo.getBedTime().doubleValue();
            double eTime = longestSleepInfo.getWakeupTime().doubleValue();
            long mToday = (long) sTime;
            long mTomorrow = (long) eTime;

            Date fromDate = new Date(mToday * 1000);
            Date toDate = new Date(mTomorrow * 1000);

            long fMilliseconds = fromDate.getTime();
            long tMilliseconds = toDate.getTime();

            long diff = tMilliseconds - fMilliseconds;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            String durationText = formatMinutes((int) minutes);
            bedTimeText.setText(DateUtils.formatEpochSeconds((long) sTime, "hh:mm"));
            wakeupTimeText.setText(DateUtils.formatEpochSeconds((long) eTime, "hh:mm"));
            totalSleepText.setText("Total sleep : " + durationText);
            sleepChart.setData(sleepSegments);

            // Each ring runs from 0 to 100 and shows its stage's share of the session span: a
            // 360-minute session with 90 light minutes fills the light ring to 25.
            lightProgress.setMax(100);
            lightProgress.setText(formatMinutes(longestSleepInfo.getLight() == null ? 0 : longestSleepInfo.getLight()));
            lightProgress.setFinishedStrokeColor(ClockPieView.LIGHT_COLOR);
            lightProgress.setProgress(computeProgress(longestSleepInfo.getLight() == null ? 0 : longestSleepInfo.getLight(), minutes));
            deepProgress.setMax(100);
            deepProgress.setText(formatMinutes(longestSleepInfo.getDeep() == null ? 0 : longestSleepInfo.getDeep()));
            deepProgress.setFinishedStrokeColor(ClockPieView.DEEP_COLOR);
            deepProgress.setProgress(computeProgress(longestSleepInfo.getDeep() == null ? 0 : longestSleepInfo.getDeep(), minutes));
            awakeProgress.setMax(100);
            awakeProgress.setText(formatMinutes(longestSleepInfo.getAwake() == null ? 0 : longestSleepInfo.getAwake()));
            awakeProgress.setFinishedStrokeColor(ClockPieView.AWAKE_COLOR);
            awakeProgress.setProgress(computeProgress(longestSleepInfo.getAwake() == null ? 0 : longestSleepInfo.getAwake(), minutes));
        }
    }

    /**
     * Percentage of part in total. With a total of 0, the float division gives Infinity or NaN
     * rather than throwing.
     */
    public float computeProgress(int part, long total) {
        float progress = (float) part / (float) total * 100f;
        return progress;
    }

    /**
     * Splits minutes into hours and zero-padded minutes: 125 gives 2:05 hrs.
     */
    public String formatMinutes(int minutes) {
        int hours = minutes / 60;
        int mins = minutes % 60;
        return String.format("%d:%02d hrs", hours, mins);
    }


}
