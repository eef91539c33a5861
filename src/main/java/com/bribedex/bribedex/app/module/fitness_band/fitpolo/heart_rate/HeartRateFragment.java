/*
 * Plots one day's heart-rate readings as a filled line chart over time, with dashed limit lines at
 * 60 and 120 bpm on a 0 to 200 axis and a date label that opens a picker. A caller passes data to
 * showData, which clears the chart, sets the date and calls updateChart, which builds the line
 * data through setChartData. setChartData sets referenceTime to the earliest reading, and the
 * x-axis formatter reads that field again whenever it turns an x offset back into a clock time.
 * The fragment is also the chart's gesture and selection listener, and those callbacks only write
 * to the log, apart from clearing highlights at the end of a gesture.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.heart_rate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateFragment extends BribedexBaseFragment implements com.github.mikephil.charting.listener.OnChartGestureListener, OnChartValueSelectedListener, FitnessBandListener
{
    CustomTextView dateText;
    /**
     * Set by the one-argument constructor; when it is null, onDateSelected fills it from the
     * parent fragment if that fragment implements the interface.
     */
    DatePickerDialogFragment.OnDateSelectedListener listener;


    /**
     * The host activity, captured in onCreate; the marker view, the fill drawable and the date
     * picker all use it, so it must be a FragmentActivity for the picker to open.
     */
    private Context context;
    private LineChart chart;
    /**
     * The earliest reading's epoch time in milliseconds. Each x value is an offset from it, and
     * the axis formatter adds it back, so it must stay unchanged between setChartData and the next
     * redraw.
     */
    private long referenceTime;

    public HeartRateFragment( DatePickerDialogFragment.OnDateSelectedListener listener ){
        this.listener = listener;
    }

    public HeartRateFragment(){}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart_rate, container, false);

        chart = (LineChart) view.findViewById(R.id.chartHeartRate);

        chart.setOnChartGestureListener(this);

        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        // no description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);

        // The marker shows the tapped reading's value, and setChartView lets it keep itself inside
        // the chart's bounds.
        HeartRateMarkerView mv = new HeartRateMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        LimitLine llXAxisUpper = new LimitLine(10f, "Index 10");
        llXAxisUpper.setLineWidth(4f);
        llXAxisUpper.enableDashedLine(10f, 10f, 0f);
        llXAxisUpper.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxisUpper.setTextSize(10f);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Roughly five labels are spread across the visible x range, whatever number of readings
        // there are.
        xAxis.setLabelCount(5);
        // x values are milliseconds after referenceTime
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // Negative offsets lie before the earliest reading and get no label.
                if (value < 0f) {
                    return "";
                }
                // For example, with referenceTime at 08:00 on 3 May, the value 5400000 (90
                // minutes) is shown as "3 May 09:30".
                return new SimpleDateFormat("d MMM HH:mm").format(new Date(referenceTime + (long) value));
            }
        });

        // 120 and 60 are bpm values on the left axis; they mark the upper and lower edges of the
        // normal range named in their labels.
        LimitLine ll1 = new LimitLine(120f, "Normal HR - Upper Limit");
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(10f);


        LimitLine ll2 = new LimitLine(60f, "Normal HR - Lower Limit");
        ll2.setLineWidth(1f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(10f);

        YAxis leftAxis = chart.getAxisLeft();
        // Existing limit lines are removed first, so the axis carries only these two.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);

        // The axis is fixed at 0 to 200 bpm rather than fitted to the data, so readings outside
        // that range are cut off.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is drawn, so the limit lines and labels appear on that side alone.
        rightAxis.setEnabled(false);


        dateText = (CustomTextView) view.findViewById(R.id.ctvDate);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(new Date()));

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialogFragment mDatePicker = new DatePickerDialogFragment( HeartRateFragment.this  , "Select day");
                // The cast needs the activity captured in onCreate to be a FragmentActivity, or it
                // throws ClassCastException.
                mDatePicker.show( ((android.support.v4.app.FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });

        return view;
    }


    public void updateChart(List<LHeartRate> heartRateList) {

        // A null or empty list returns without touching the chart; showData has already cleared
        // it, so the chart stays empty.
        if( heartRateList == null || heartRateList.size() == 0 ){
            return;
        }

        // Clearing the chart drops its data, so setChartData always builds a new data set on this
        // path.
        chart.clear();
        setChartData(heartRateList);

        // get the legend
        Legend l = chart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);

        chart.invalidate();

    }

    private void setChartData(List<LHeartRate> heartRateList)
    {
        ArrayList<Entry> values = new ArrayList<>();

        // Starting at Long.MAX_VALUE means the first reading always replaces it; for times of 1000
        // s and 1060 s the result is 1000000 ms, and the two x values become 0 and 60000.
        referenceTime = Long.MAX_VALUE;
        for( int i = 0 ; i<heartRateList.size() ; i++ ){
            // The same unboxing as below, so a null time throws here too, before any entry is
            // built.
            referenceTime = Math.min(referenceTime, (long)(double)heartRateList.get(i).getTime() * 1000l);
        }

        for( int i = 0 ; i<heartRateList.size() ; i++ ){
            // b() holds seconds as a Double, and unboxing throws NullPointerException if it is
            // null. The cast drops fractional seconds, and multiplying by 1000 turns seconds into
            // milliseconds; x is measured from the earliest reading.
            long time = (long)(double)heartRateList.get(i).getTime();
            Date d = new Date( time * 1000l);
            // Subtracting referenceTime keeps x small, because a float cannot hold a full epoch
            // millisecond value exactly.
            float val1 = d.getTime() - referenceTime;
            float val = heartRateList.get(i).getValue();
            values.add(new Entry(val1, val));
        }

        com.github.mikephil.charting.data.LineDataSet set1;

        // This branch reuses the first data set and only replaces its points, keeping its styling;
        // it runs only if setChartData is called without the chart being cleared first.
        if (chart.getData() != null &&
                ((LineData) chart.getData()).getDataSetCount() > 0) {
            set1 = (com.github.mikephil.charting.data.LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new com.github.mikephil.charting.data.LineDataSet(values, "Heart Rates");

            set1.setDrawIcons(false);
            set1.setColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setDrawCircles(false);

            set1.setDrawValues(false);

            set1.setDrawFilled(true);
            set1.setFormLineWidth(2f);
            set1.setFormSize(15.f);


            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
    }


    @Override
    public void onChartGestureStart(MotionEvent me, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {

        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {

        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if(lastPerformedGesture != com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture.SINGLE_TAP)
            chart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }


    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        Log.i("Fling", "Chart flinged. VeloX: "
                + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    /**
     * Only logs the selected entry and the visible and full axis ranges; the marker view shows the
     * value itself.
     */
    @Override
    public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
        Log.i("Entry selected", e.toString());
        Log.i("LOWHIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + chart.getXChartMin() + ", xmax: " + chart.getXChartMax() + ", ymin: " + chart.getYChartMin() + ", ymax: " + chart.getYChartMax());
    }


    @Override
    public void onNothingSelected() {

        Log.i("Nothing selected", "Nothing selected.");
    }

    public void showData(String date, List<?> data) {

        // Clearing first means a null or empty list still wipes the previous day's curve.
        clearChart();

        dateText.setText(date);

        // The cast is unchecked: a list with other element types fails with ClassCastException
        // only when setChartData reads an element.
        updateChart((List<LHeartRate>) data);

    }

    public void clearChart() {
        chart.clear();
    }

    @Override public void onDateSelected(String date) {
        // An instance rebuilt through the no-argument constructor uses its parent fragment, as
        // the steps and calories pages do.
        if (listener == null && getParentFragment() instanceof DatePickerDialogFragment.OnDateSelectedListener) {
            listener = (DatePickerDialogFragment.OnDateSelectedListener) getParentFragment();
        }
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
