/*
 * Shows one night's sleep for a chosen day: a clock-style chart of sleep stages and two text
 * blocks giving bed time, wake time, total time and time per stage. The view opens on today's
 * date, and tapping it opens a picker whose choice goes to the listener given at construction.
 * refreshData clears the texts, shows the date and passes the records to setSleepData.
 * setSleepData turns every detail of every record into a SleepSegment for the chart and picks the
 * record with the longest bed-to-wake span for the texts.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepData;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment.OnDateSelectedListener;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.ClockPieView;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandListener;
import com.bribedex.bribedex.app.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailySleepFragment extends BribedexBaseFragment implements FitnessBandListener {

    /**
     * The host activity is captured in onCreate; the date click casts it to FragmentActivity to
     * reach the fragment manager.
     */
    private Context context;
    private ClockPieView clockPieView;
    CustomTextView dateText, sleepInfoText, stageText;
    /**
     * Receives every picked date; only the constructor sets it.
     */
    OnDateSelectedListener callback;

    @SuppressLint("ValidFragment")
    public DailySleepFragment(OnDateSelectedListener listener) {
        this.callback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_sleep, container, false);
        clockPieView = view.findViewById(R.id.sleepChart);
        setupClockView();
        dateText = view.findViewById(R.id.ctvDate);
        sleepInfoText = view.findViewById(R.id.ctvInfo1);
        stageText = view.findViewById(R.id.ctvInfo2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(new Date()));

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment(DailySleepFragment.this,"Select day");
                datePickerDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });

        return view;
    }

    private void setupClockView() {
    }

    /**
     * The cast is unchecked, so the list must hold SleepInfo items; the texts are cleared first,
     * so an empty list leaves them blank.
     */
    public void refreshData(String date, List<?> data) {
        clearTexts();
        dateText.setText(date);
        setSleepData((List<SleepInfo>) data);
    }

    private void setSleepData(List<SleepInfo> sleepDataList) {
        // The texts stay as refreshData left them; only the chart is hidden.
        if(sleepDataList == null || sleepDataList.size() == 0) {
            clockPieView.setVisibility(View.GONE);
            return;
        }
        ArrayList<SleepSegment> segments = new ArrayList<>();
        SleepInfo longestSleep = null;
        long longestSleepDuration = 0;
        // One Calendar in the default time zone is reused to split each epoch-second time into
        // local hour and minute.
        Calendar cal = Calendar.getInstance();
        for(SleepInfo sleepInfo: sleepDataList){
            List<LSleepData> sleepDetails = sleepInfo.getSleepData();
            for(LSleepData sleepDetail: sleepDetails) {
                double sTime = sleepDetail.getStartTime();
                double eTime = sleepDetail.getEndTime();
                // The cast binds before the multiplication, so fractional seconds are dropped
                // before the value is turned into milliseconds.
                cal.setTime(new Date((long)sTime * 1000));
                int hour1 = cal.get(Calendar.HOUR_OF_DAY);
                int min1 = cal.get(Calendar.MINUTE);
                cal.setTime(new Date((long)eTime * 1000));
                int hour2 = cal.get(Calendar.HOUR_OF_DAY);
                int min2 = cal.get(Calendar.MINUTE);
                // Segments come from all records, not just the longest, so the chart shows every
                // sleep span in the list.
                segments.add(new SleepSegment(hour1, min1, hour2, min2, sleepDetail.getType()));
                long bedTime = sleepInfo.getBedTime().longValue();
                long wakeTime = sleepInfo.getWakeupTime().longValue();
                Date bedDate = new Date((long) bedTime* 1000);
                Date wakeDate = new Date((long) wakeTime* 1000);
                // Bed-to-wake span of the whole record in whole minutes; a wake time 27000 seconds
                // after bed time gives 450.
                long duration = TimeUnit.MILLISECONDS.toMinutes(wakeDate.getTime() - bedDate.getTime());
                // The strict comparison keeps the earlier record when two spans tie, and records
                // with no details are never candidates.
                if(longestSleep == null || longestSleepDuration < duration) {
                    longestSleep = sleepInfo;
                    longestSleepDuration = duration;
                }
            }
        }
        // If no record had any details, longestSleep is still null and the chart is hidden.
        if(longestSleep == null) {
            clockPieView.setVisibility(View.GONE);
            return;
        }
        long bedTime = longestSleep.getBedTime().longValue();
        long wakeTime = longestSleep.getWakeupTime().longValue();
        Date bedDate = new Date((long) bedTime* 1000);
        Date wakeDate = new Date((long) wakeTime* 1000);
        long mills = wakeDate.getTime() - bedDate.getTime();
        // A span of 450 minutes appears as "7 hrs 30 min" on the total line.
        long mins = TimeUnit.MILLISECONDS.toMinutes(mills);
        sleepInfoText.setText(
                        " Bed time : " + DateUtils.formatEpochSeconds(bedTime, "dd MMM yyyy hh:mm:ss") + '\n' +
                        " Wake up time : " + DateUtils.formatEpochSeconds(wakeTime, "dd MMM yyyy hh:mm:ss") + '\n' +
                        " Total : " + formatMinutes((int) mins));
        stageText.setText(
                        " Deep sleep : " + formatMinutes(longestSleep.getDeep() == null ? 0: longestSleep.getDeep()) + '\n' +
                        " Light sleep : " + formatMinutes(longestSleep.getLight() == null ? 0: longestSleep.getLight()) + '\n' +
                        " Awake : " + formatMinutes(longestSleep.getAwake() == null ? 0: longestSleep.getAwake()));
        clockPieView.setData(segments);
        clockPieView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears only the two info blocks; the date text is kept.
     */
    public void clearTexts() {
        sleepInfoText.setText("");
        stageText.setText("");
    }

    @Override
    public void onDateSelected(String date) {
        // Passes the picked date straight to the listener given at construction.
        callback.onDateSelected(date);
    }

    public String formatMinutes(int minutes) {
        // Integer division and remainder split the total, so 135 gives "2 hrs 15 min" and 5 gives
        // "0 hrs 05 min".
        int hrs = minutes/60;
        int mins = minutes%60;
        return String.format("%d hrs %02d min", hrs, mins);
    }
}
