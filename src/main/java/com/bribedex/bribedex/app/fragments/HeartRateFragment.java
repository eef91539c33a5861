/*
 * Shows one day of heart-rate readings for a profile as a line chart with max, min and average
 * figures, plus arrow buttons and a date picker to move between days. Every day change goes
 * through onDateSelected, which clears the views, sets the date label and the next arrow, then
 * draws from the local greenDAO store; only when the store has nothing for that day is the server
 * asked. Readings in a server reply are tagged with the profile id and device address, saved to
 * the store, and the day now on screen is reloaded from it. The selectedDate field, in yyyy-MM-dd
 * form, is the shared state that the arrows, the loader and the reply handler all read.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.greendao.Property;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date picker hands its choice back through onDateSelected, the same path the arrow buttons
 * use.
 */
public class HeartRateFragment extends BribedexBaseFragment implements DatePickerDialogFragment.OnDateSelectedListener {

    /**
     * Read once when the fragment object is built and used in the server path of both the request
     * and the reply check, so the two paths stay in step.
     */
    int deviceId = UserSession.getInstance().getUserId();
    CustomTextView dateText;
    CustomTextView maxHeartRateText;
    CustomTextView avgHeartRateText;
    CustomTextView minHeartRateText;
    CustomTextView selectedHeartRateText;
    LineChartView chartView;

    /**
     * Assigned in loadLocalHeartRates; onResponse writes through it, which works because
     * onDateSelected always runs the loader before any request is sent.
     */
    LHeartRateDao heartRateDao;

    AppCompatImageView previousDateButton;
    AppCompatImageView nextDateButton;
    /**
     * Written into each reading's deviceId and used as the filter for local queries.
     */
    String profileId;
    /**
     * Sent in the server query and stored on each reading; when null no request is made at all.
     */
    String deviceAddress;
    /**
     * The day on screen in yyyy-MM-dd form; the arrows step from it and a server reply redraws it.
     */
    String selectedDate;

    /**
     * The values go in the arguments, so a page the system rebuilds still has them; selectedDate
     * must be in yyyy-MM-dd form.
     */
    public static HeartRateFragment newInstance(String selectedDate, String deviceAddress, String profileId) {
        HeartRateFragment heartRateFragment = new HeartRateFragment();
        Bundle args = new Bundle();
        args.putString("selectedDate", selectedDate);
        args.putString("deviceAddress", deviceAddress);
        args.putString("profileId", profileId);
        heartRateFragment.setArguments(args);
        return heartRateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that newInstance sets; if the fragment is built without them,
        // getArguments() gives null and this line throws.
        selectedDate = getArguments().getString("selectedDate");
        deviceAddress = getArguments().getString("deviceAddress");
        profileId = getArguments().getString("profileId");
    }

    @Override
    public void onDateSelected(String date) {
        // Clears the figures and chart first, so the previous day's values do not stay on screen
        // while the new day loads or when nothing is found.
        resetViews();
        try {
            selectedDate = date;
            // A date not in yyyy-MM-dd form throws here, so the rest is skipped and the views stay
            // cleared.
            Date selected = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            // For today the arrow is greyed and made unclickable so the user cannot step into the
            // future; any other day gets the dark, clickable arrow back.
            if (isToday(selected)) {
                nextDateButton.setClickable(false);
                nextDateButton.setImageResource(R.drawable.ic_arrow_circle_right_light);
                dateText.setText("TODAY");
            } else {
                nextDateButton.setClickable(true);
                nextDateButton.setImageResource(R.drawable.ic_arrow_right_dark);
                dateText.setText(selectedDate);
            }
            // Local data comes first: the server is asked only when the store has no readings for
            // this profile on that day.
            if (!loadLocalHeartRates(date)) {
                requestHeartRates(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(String url, String methodType, String statusMessage, JSONObject object, String tag) {
        super.onResponse(url, methodType, statusMessage, object, tag);

        try {
            // Matches only the heart-rate path, built the same way as in requestHeartRates;
            // replies for any other path fall through with nothing done.
            if (url.equalsIgnoreCase(String.format("api/devices/fitness/%d/heart", deviceId))) {

                if (object != null && object.has("heart_rate")) {
                    List<LHeartRate> heartRates = JsonUtils.fromJsonList(LHeartRate[].class, object.getJSONArray("heart_rate").toString());

                    for (LHeartRate heartRate : heartRates) {
                        // The primary key joins profile id, time and value as text, so the same
                        // reading fetched again overwrites its row through insertOrReplace instead
                        // of adding a duplicate.
                        heartRate.setDeviceId(profileId);
                        heartRate.setPrimaryKey(profileId + heartRate.getTime() + heartRate.getValue());
                        heartRate.setBribedexDeviceId(deviceAddress);
                        heartRate.setUploaded(1);

                        heartRateDao.insertOrReplace(heartRate);
                    }
                    // A server reply with an empty list shows the message; a reply without
                    // "heart_rate" shows nothing at all.
                    // Drawn from the local store for the day now shown, so a reply for another
                    // day is stored but not drawn.
                    if (heartRates != null && heartRates.size() > 0)
                        loadLocalHeartRates(selectedDate);
                    else {
                        ((FitnessDashboardActivity) getActivity()).showMessage("HR data not available on server");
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
     * Asks the server for a whole day: start is local midnight of the date and end is the next
     * midnight, both in seconds, normally 86400 seconds apart.
     */
    private void requestHeartRates(String date) throws ParseException {
        Date selected = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(selected);
        Date startDate = cal.getTime();
        cal.add(Calendar.DATE, 1);
        Date endDate = cal.getTime();
        double start = Double.parseDouble("" + DateUtils.millisToSeconds(startDate.getTime()));
        double end = Double.parseDouble("" + DateUtils.millisToSeconds(endDate.getTime()));
        // Without a device address the request is skipped and a message is shown instead.
        if (deviceAddress != null) {
            ApiClient client = ApiClient.create(hostActivity, this);
            String params = ApiParams.heartRateQuery(deviceAddress, start, end);
            client.get(String.format("api/devices/fitness/%d/heart", deviceId), params);
        } else {
            ((FitnessDashboardActivity) getActivity()).showMessage("Fitness information not available.");
        }
    }

    /**
     * Fetches the DAO from the application session on each call, then returns true only when at
     * least one reading was found and drawn.
     */
    private boolean loadLocalHeartRates(String date) throws ParseException {
        heartRateDao = BribedexApplication.getInstance().getDaoSession().getLHeartRateDao();
        List<LHeartRate> heartRates = null;
        Date selected = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(selected);
        Date startDate = cal.getTime();
        // The local window runs from midnight to 23:59 of the same day, inclusive at both ends
        // through between(): for midnight at second S the query covers S to S + 86340.
        cal.add(Calendar.HOUR_OF_DAY, 23);
        cal.add(Calendar.MINUTE, 59);
        Date endDate = cal.getTime();
        double start = Double.parseDouble("" + DateUtils.millisToSeconds(startDate.getTime()));
        double end = Double.parseDouble("" + DateUtils.millisToSeconds(endDate.getTime()));

        if (heartRateDao != null) {
            // Readings come back oldest first, which is the order the chart line joins them in;
            // only rows whose deviceId equals profileId are returned.
            heartRates = heartRateDao.queryBuilder().orderAsc(new Property[]{LHeartRateDao.Properties.time})
                    .where(LHeartRateDao.Properties.time.between(start, end), LHeartRateDao.Properties.deviceId.eq(profileId)).list();

        }

        if (heartRates != null && heartRates.size() > 0) {
            drawChart(heartRates);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zeroes every figure and removes the chart data; the date label is set to TODAY here and
     * overwritten by onDateSelected right after.
     */
    public void resetViews() {
        dateText.setText("TODAY");
        maxHeartRateText.setText("0");
        avgHeartRateText.setText("0");
        minHeartRateText.setText("0");
        selectedHeartRateText.setText("0");
        chartView.setLineChartData(null);
    }

    /**
     * Plots each reading at its local hour of day on X and its value on Y, then fills the max,
     * min, average and selected labels; a null or empty list changes nothing.
     */
    public void drawChart(List<LHeartRate> heartRates) {
        if (heartRates != null && heartRates.size() > 0) {
            List<Line> lines = new ArrayList<Line>();
            List<PointValue> pointsValue = new ArrayList<PointValue>();
            int min_steps = 0;
            int max_steps = 0;
            int sum_steps = 0;

            for (int i = 0; i < heartRates.size(); ++i) {
                LHeartRate heartRate = heartRates.get(i);
                // Reading times are seconds since the epoch and become milliseconds for Date; X is
                // hour + minute / 60, so 14:30 plots at 14.5 and seconds are dropped.
                long millisSeconds = (long) (heartRate.getTime() * 1);
                Calendar cal = Calendar.getInstance();
                Date date = new Date(millisSeconds * 1000);
                cal.setTime(date);
                float hours = cal.get(Calendar.HOUR_OF_DAY);
                float mins = cal.get(Calendar.MINUTE);
                float xx = hours + mins / 60;
                float yy = heartRate.getValue();

                // Zero stands for "not set yet", so the first reading seeds both min and max;
                // values 70, 90 and 65 give min 65 and max 90.
                if (min_steps == 0) {
                    min_steps = heartRate.getValue();
                } else if (min_steps > heartRate.getValue()) {
                    min_steps = heartRate.getValue();
                }

                if (max_steps == 0) {
                    max_steps = heartRate.getValue();
                } else if (max_steps < heartRate.getValue()) {
                    max_steps = heartRate.getValue();
                }

                sum_steps += heartRate.getValue();
                pointsValue.add(new PointValue(xx, yy));
            }

            // A single line is drawn, and its look comes from the flag fields at the end of the
            // class.
            Line line = new Line(pointsValue);
            line.setColor(ChartUtils.COLORS[3]);
            line.setShape(pointShape);
            line.setCubic(isCubic);
            line.setStrokeWidth(1);
            line.setFilled(hasLabels);
            line.setHasLabels(hasLabelsOnlyForSelected);
            line.setHasLabelsOnlyForSelected(isFilled);
            line.setHasLines(hasPoints);
            line.setHasPoints(hasLines);
            line.setSquare(hasPointLabels);

            if (this.usePointColors) {
                line.setPointColor(ChartUtils.COLORS[2]);
            }
            lines.add(line);
            // Kept in the chartData field and replaced on every draw.
            chartData = new LineChartData(lines);

            if (this.showAxes) {
                Axis axisX = new Axis();
                Axis axisY = new Axis().setHasLines(true);
                if (showAxisNames) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }
                chartData.setAxisXBottom(axisX);
                chartData.setAxisYLeft(axisY);
            } else {
                chartData.setAxisXBottom((Axis) null);
                chartData.setAxisYLeft(null);
            }

            chartData.setBaseValue(Float.NEGATIVE_INFINITY);
            chartView.setLineChartData(chartData);
            // Integer division truncates: 70, 71 and 72 sum to 213 and give 71, while 70 and 71
            // give 70. The selected label starts at this average until a point is touched.
            int avg = sum_steps / heartRates.size();
            maxHeartRateText.setText(max_steps + "");
            minHeartRateText.setText(min_steps + "");
            avgHeartRateText.setText(avg + "");
            selectedHeartRateText.setText(avg + "");
        }
    }

    /**
     * Order matters here: every label, the next arrow and the chart must be looked up before
     * onDateSelected runs, because it writes to all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FitnessDashboardActivity) getActivity()).setWearableName("Heart Rate");
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_hr, R.id.layoutOuter);

        dateText = (CustomTextView) rootView.findViewById(R.id.tvDate);
        selectedHeartRateText = (CustomTextView) rootView.findViewById(R.id.tvSelectedHR);
        maxHeartRateText = (CustomTextView) rootView.findViewById(R.id.tvHRMax);
        avgHeartRateText = (CustomTextView) rootView.findViewById(R.id.tvHRavg);
        minHeartRateText = (CustomTextView) rootView.findViewById(R.id.tvHRmin);
        previousDateButton = (AppCompatImageView) rootView.findViewById(R.id.ivPreviousDate);
        nextDateButton = (AppCompatImageView) rootView.findViewById(R.id.ivNextDate);

        // Steps one calendar day back from selectedDate and reuses onDateSelected, so the arrows
        // and the picker share one path.
        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Date selected = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(selected);
                    Date startDate = cal.getTime();
                    cal.add(Calendar.DATE, -1);
                    Date endDate = cal.getTime();
                    onDateSelected(new SimpleDateFormat("yyyy-MM-dd").format(endDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Steps one day forward; onDateSelected makes this button unclickable while today is
        // shown.
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Date selected = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(selected);
                    Date startDate = cal.getTime();
                    cal.add(Calendar.DATE, 1);
                    Date endDate = cal.getTime();
                    onDateSelected(new SimpleDateFormat("yyyy-MM-dd").format(endDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the date picker; the chosen day comes back through onDateSelected.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment(HeartRateFragment.this, "Select day");
                dialogFragment.show(((android.support.v4.app.FragmentActivity) hostActivity).getSupportFragmentManager(), "");
            }
        });

        chartView = (LineChartView) rootView.findViewById(R.id.chart);
        chartView.setOnValueTouchListener(new ValueTouchListener());
        onDateSelected(selectedDate);

        // Automatic viewport fitting is turned off so the fixed range set next stays put, whatever
        // data is drawn.
        chartView.setViewportCalculationEnabled(false);
        configureViewport();
        return rootView;
    }

    /**
     * X spans a whole day in hours, matching the hour values from drawChart; Y spans 0 to 200, so
     * readings above 200 fall outside the visible range.
     */
    private void configureViewport() {
        Viewport v = new Viewport(chartView.getMaximumViewport());

        // For Y
        v.bottom = 0f;
        v.top = 200f;

        // For X
        v.left = 0f;
        v.right = 24f;

        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
    }

    /**
     * Shows the touched point's value, cut to an int, in the selected label; deselecting leaves
     * the last value in place.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            selectedHeartRateText.setText("" + (int) value.getY());
        }

        @Override
        public void onValueDeselected() {
        }
    }

    /**
     * Chart look flags read by drawChart; nothing in this class changes them.
     */
    private boolean showAxes = true;
    private boolean showAxisNames = false;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private ValueShape pointShape = ValueShape.CIRCLE;
    private boolean hasLabels = false;
    private boolean hasLabelsOnlyForSelected = false;
    private boolean isCubic = true;
    private boolean isFilled = true;
    private boolean usePointColors = true;
    private boolean hasPointLabels = false;
    private LineChartData chartData;
}
