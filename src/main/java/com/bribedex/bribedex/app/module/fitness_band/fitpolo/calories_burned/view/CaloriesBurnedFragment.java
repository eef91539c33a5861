/*
 * Shows one day's calories burned as a two-slice donut chart: the amount burned and what remains
 * of a stored daily goal. The view opens on today's date, and tapping the date opens a picker
 * whose choice is passed on through onDateSelected. refreshData clears the chart, shows the given
 * date and hands the records to setActivities. setActivities styles the chart and calls
 * populateChart to build the slices, the center label and the goal text. Null or empty records
 * hide the chart instead of drawing it.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.calories_burned.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment.OnDateSelectedListener;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaloriesBurnedFragment extends BribedexBaseFragment implements FitnessBandListener {

    /**
     * Set in onCreateView; every method that draws or clears uses it, so refreshData needs the
     * view to exist first.
     */
    private PieChart pieChart;
    CustomTextView dateText;
    /**
     * Receives each picked date; it stays null after the no-argument constructor until
     * onDateSelected looks up the parent fragment.
     */
    OnDateSelectedListener callback;

    public CaloriesBurnedFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is held only in a field, so an instance rebuilt by the system through the
     * no-argument constructor takes its parent fragment in onDateSelected.
     */
    @SuppressLint("ValidFragment")
    public CaloriesBurnedFragment(OnDateSelectedListener listener) {
        this.callback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calories_burned, container, false);
        pieChart = view.findViewById(R.id.caloriesBurnedChart);
        dateText = view.findViewById(R.id.ctvDate);
        // Shows today's date as year-month-day until refreshData replaces it with the date passed
        // in.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(new Date()));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker reports back to this fragment's onDateSelected, not straight to the
                // callback; hostActivity comes from the base fragment and must be a
                // FragmentActivity for the cast below.
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment(CaloriesBurnedFragment.this,"Select day");
                datePickerDialogFragment.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "");
            }
        });
        return view;
    }

    @Override
    public void onDateSelected(String date) {
        // The fragment itself is the picker's listener, so the host-supplied callback decides
        // which data to load for the chosen date; an instance rebuilt through the no-argument
        // constructor uses its parent fragment.
        if (callback == null && getParentFragment() instanceof OnDateSelectedListener) {
            callback = (OnDateSelectedListener) getParentFragment();
        }
        if (callback != null) {
            callback.onDateSelected(date);
        }
    }

    public void setActivities(List<SportActivitiesInfo> activities) {
        // Hiding is the only response to no data; populateChart makes the chart visible again once
        // records arrive.
        if(activities == null || activities.size() == 0) {
            pieChart.setVisibility(View.GONE);
            return;
        }
        // Clearing first drops the previous day's data before the styling and new slices below are
        // applied.
        pieChart.clear();
        pieChart.setUsePercentValues(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(250);
        // Both radii are percentages of the chart radius, so the translucent ring around the hole
        // is 3 percent wide.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        // enable rotation of the pieChart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // Slices are built between the chart styling above and the legend styling below.
        populateChart(activities);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        // Slice names stay off the slices and show only in the legend, while the numeric values
        // are still drawn.
        pieChart.setDrawEntryLabels(false);
    }

    /**
     * The first two spans end 15 characters before the end, so the text needs at least 15
     * characters; for "1250\nCalories Burned" (20 characters) the enlarged span covers indices 0
     * to 5, "1250" and the line break, and the third span starts at index 6.
     */
    private SpannableString buildCenterLabel(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(1.7f), 0, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), s.length() - 15 + 1, s.length(), 0);
        return s;
    }

    private void populateChart(List<SportActivitiesInfo> activities) {
        // Falls back to 3333 when no "GOAL_CAL" preference is stored.
        int goal = PeoplePrefs.getInt3(hostActivity, "GOAL_CAL", 3333);
        if(activities == null || activities.size() == 0) {
            pieChart.setVisibility(View.GONE);
            return;
        } else {
            pieChart.setVisibility(View.VISIBLE);
        }
        // Only the first record is charted; any further records in the list are ignored.
        SportActivitiesInfo activitiesInfo = activities.get(0);
        List<PieEntry> entries = new ArrayList<>();
        // intValue drops the fraction, so 812.9 calories count as 812 in both the slice and the
        // center label.
        float caloriesBurned = activitiesInfo.getTotalCalories().intValue();
        entries.add(new PieEntry(caloriesBurned, "Burned"));
        // Clamped at zero: burning past the goal, e.g. 4000 against 3333, gives an empty remaining
        // slice.
        entries.add(new PieEntry(Math.max(0f, goal - caloriesBurned), "Remaining to be burned"));
        // With 1250 burned, the label reads "1250" above "Calories Burned".
        pieChart.setCenterText(buildCenterLabel((int)caloriesBurned + "\nCalories Burned"));
        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        // Shown as the goal next to the chart, for example "/3333".
        description.setText("/" + goal);
        description.setTextSize(20);
        pieChart.setDescription(description);
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);
        // Two color templates joined into one list; slices take colors in list order, so with two
        // slices only the first two colors are used.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : com.github.mikephil.charting.utils.ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Zero decimal places, so slice values are drawn as whole numbers.
        data.setValueFormatter(new com.github.mikephil.charting.formatter.DefaultValueFormatter(0));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(true);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    public void refreshData(String date, List<?> data) {
        // The cast is unchecked, so the list must hold SportActivitiesInfo items or reading its
        // first element in populateChart throws ClassCastException.
        clearChart();
        dateText.setText(date);
        setActivities((List<SportActivitiesInfo>) data);
    }


    /**
     * Removes the chart's data but leaves the date text and the chart's visibility as they are.
     */
    public void clearChart() {
        pieChart.clear();
    }
}
