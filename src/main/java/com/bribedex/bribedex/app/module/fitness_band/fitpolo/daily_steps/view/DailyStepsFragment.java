/*
 * Shows one day's steps as a two-slice pie chart of completed against remaining steps, measured
 * against a goal read from preferences, with a date label that opens a date picker. A caller
 * passes data to showData, which clears the chart, sets the date text and then runs updateChart,
 * which styles the chart and calls fillChartData. Picking a date calls onDateSelected here, which
 * hands the date on to the listener so the data owner can load that day and call showData again.
 * onCreateView must run before showData, because the chart and the date label are looked up there.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_steps.view;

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
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyStepsFragment extends BribedexBaseFragment implements FitnessBandListener
{
    /**
     * Starts as today's date in yyyy-MM-dd form and is then replaced by whatever string showData
     * receives; tapping it opens the date picker.
     */
    CustomTextView dateText;
    /**
     * Set by the one-argument constructor, or else by onDateSelected from the parent fragment;
     * every picked date is forwarded to it.
     */
    DatePickerDialogFragment.OnDateSelectedListener listener;

    /**
     * Assigned only in onCreateView, and the chart methods below use it without a null check, so
     * they throw NullPointerException if called before the view exists.
     */
    private PieChart pieChart;

    public DailyStepsFragment( DatePickerDialogFragment.OnDateSelectedListener listener ){
        this.listener = listener;
    }

    /**
     * Android re-creates fragments through the public no-argument constructor, and an instance
     * made this way takes its parent fragment as the listener.
     */
    public DailyStepsFragment(){}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_steps, container, false);
        pieChart = (PieChart) view.findViewById(R.id.stepsChart);
        dateText = (CustomTextView) view.findViewById(R.id.ctvDate);


        // SimpleDateFormat uses the device's default time zone and locale, so the first label is
        // the local calendar date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(new Date()));

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing this fragment as the picker's listener sends the chosen date back
                // through onDateSelected below.
                DatePickerDialogFragment mDatePicker = new DatePickerDialogFragment(DailyStepsFragment.this, "Select day");
                // The cast throws ClassCastException unless hostActivity is a FragmentActivity.
                mDatePicker.show(( (FragmentActivity) hostActivity).getSupportFragmentManager(), "");
            }
        });
        return view;
    }

    public void updateChart(List<SportActivitiesInfo> stepsInfo) {

        // A null or empty list hides the chart and returns before any styling; the chart stays
        // hidden until a non-empty list reaches fillChartData, which makes it visible again.
        if (null == stepsInfo || stepsInfo.size()==0) {
            pieChart.setVisibility(View.GONE);
            return;
        }

        pieChart.clear();

        pieChart.setUsePercentValues(false);
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(250);

        // Both radii are percentages of the pie radius, so the transparent ring shows as a band 3
        // percent wide between the hole and the slices.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // The data is set before the legend is styled; the legend lists the two slice labels,
        // while setDrawEntryLabels(false) keeps those labels off the slices.
        fillChartData(stepsInfo);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        pieChart.setDrawEntryLabels(false);

    }

    private SpannableString buildCenterText(String value ) {
        SpannableString s = new SpannableString(value);
        // The text always ends in " km \n", which is five characters, so the first span enlarges
        // everything before that suffix to 1.7 times its size: for "4000 Steps\n 2.5 km \n" this
        // covers the step count and the distance figure, and the last span covers only "km \n".
        s.setSpan(new RelativeSizeSpan(1.7f), 0, s.length()-5, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0,s.length()-5, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), s.length()-4,s.length(), 0);

        return s;
    }

    public void fillChartData(List<SportActivitiesInfo> stepsInfo)
    {

        // The goal is read from the preference key "GOAL_STEPS" and falls back to 10000 when
        // nothing is saved.
        int MINUTE_GOAL_STEP = PeoplePrefs.getInt(hostActivity, "GOAL_STEPS", 10000);

        if (null == stepsInfo || stepsInfo.size()==0) {
            pieChart.setVisibility(View.GONE);
            return;
        }

        pieChart.setVisibility(View.VISIBLE);

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Only the first element is read, and any later entries in the list are ignored.
        SportActivitiesInfo sportInfo = stepsInfo.get(0);

        final int RUNNING_STEP = sportInfo.getTotalSteps();
        double calories = 0d;
        // The distance is divided by 1000 and shown with a km suffix, so a value of 2500 is shown
        // as 2.5.
        double distance = sportInfo.getTotalDistance() / 1000.0;
        if (sportInfo.getTotalDuration() != null) {
            calories = sportInfo.getTotalDuration() / 1000.0;
        }
                    entries.add(new PieEntry(RUNNING_STEP, "Completed"));
                    // With a goal of 10000, 4000 steps leave a 6000 slice; 12000 steps would give
                    // -2000, which is clamped to 0, so a met goal fills the whole pie with the
                    // Completed slice.
                    entries.add(new PieEntry(Math.max(0, MINUTE_GOAL_STEP - RUNNING_STEP), "Remaining"));

        SpannableString ss = buildCenterText(RUNNING_STEP + " Steps\n " + distance + " km \n");
        pieChart.setCenterText(ss);

        com.github.mikephil.charting.components.Description d = new com.github.mikephil.charting.components.Description();
        // The description shows the goal, for example "/10000", beside the step count in the
        // centre text.
        d.setText("/" + MINUTE_GOAL_STEP);
        d.setTextSize(20f);
        pieChart.setDescription(d);

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false); //not show label on the chart
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

                    // PieDataSet takes colors in order by entry index, so Completed gets the first
                    // VORDIPLOM color and Remaining the second; the JOYFUL colors are reached only
                    // if there are more entries.
                    for (int c : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS)
                        colors.add(c);

                    for (int c : com.github.mikephil.charting.utils.ColorTemplate.JOYFUL_COLORS)
                        colors.add(c);

        dataSet.setColors(colors);


        PieData data = new PieData(dataSet);
        // A formatter with 0 decimal places prints the slice values as whole step counts.
        data.setValueFormatter(new com.github.mikephil.charting.formatter.DefaultValueFormatter(0));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    public void showData(String date, List<?> data) {

        // The chart is cleared first, so a null or empty list leaves an empty, hidden chart rather
        // than the previous day's slices.
        clearChart();

        dateText.setText(date);

        // The cast is unchecked: a list holding other element types gets through here and fails
        // with ClassCastException only when fillChartData reads its first element.
        updateChart((List<SportActivitiesInfo>) data);

    }

    public void clearChart() {
        pieChart.clear();
    }

    @Override public void onDateSelected(String date) {
        // An instance rebuilt through the no-argument constructor uses its parent fragment.
        if (listener == null && getParentFragment() instanceof DatePickerDialogFragment.OnDateSelectedListener) {
            listener = (DatePickerDialogFragment.OnDateSelectedListener) getParentFragment();
        }
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
