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

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.h;
import com.github.mikephil.charting.g.d;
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

/**
 * Plots heart rate readings over time as a line chart. The chart gesture and selection callbacks
 * below only write to the log.
 */
public class HeartRateFragment extends BribedexBaseFragment implements com.github.mikephil.charting.g.c, d, FitnessBandListener
{
    CustomTextView dateText;
    DatePickerDialogFragment.OnDateSelectedListener listener;


    private Context context;
    private LineChart chart;

    public HeartRateFragment( DatePickerDialogFragment.OnDateSelectedListener listener ){
        this.listener = listener;
    }

    public HeartRateFragment(){}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured here and later used for the marker, the date dialog and
        // the fill drawable.
        context = getActivity();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart_rate, container, false);

        chart = (LineChart) view.findViewById(R.id.chartHeartRate);

        chart.setOnChartGestureListener(this);

        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        // no description text
        chart.getDescription().b(false);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);

        // The marker shows the value of the tapped point.
        HeartRateMarkerView mv = new HeartRateMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        g llXAxisUpper = new g(10f, "Index 10");
        llXAxisUpper.a(4f);
        llXAxisUpper.a(10f, 10f, 0f);
        llXAxisUpper.a(g.a_2.RIGHT_BOTTOM);
        llXAxisUpper.f(10f);

        i xAxis = chart.getXAxis();
        xAxis.a(10f, 10f, 0f);
        xAxis.a(i.a_2.BOTTOM);
        xAxis.a(5);
        // x values are timestamps in milliseconds
        xAxis.a(new com.github.mikephil.charting.d.d() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // Negative x values get an empty label.
                if (value < 0f) {
                    return "";
                }
                return new SimpleDateFormat("d MMM HH:mm").format(new Date((long) value));
            }
        });

        // Reference lines at 120 and 60 bpm mark the normal range on the left axis.
        g ll1 = new g(120f, "Normal HR - Upper Limit");
        ll1.a(1f);
        ll1.a(10f, 10f, 0f);
        ll1.a(g.a_2.RIGHT_TOP);
        ll1.f(10f);


        g ll2 = new g(60f, "Normal HR - Lower Limit");
        ll2.a(1f);
        ll2.a(10f, 10f, 0f);
        ll2.a(g.a_2.RIGHT_BOTTOM);
        ll2.f(10f);

        j leftAxis = chart.getAxisLeft();
        leftAxis.m();
        leftAxis.a(ll1);
        leftAxis.a(ll2);

        leftAxis.b(200f);
        leftAxis.a(0f);
        leftAxis.a(10f, 10f, 0f);
        leftAxis.c(false);
        leftAxis.a(true);

        j rightAxis = chart.getAxisRight();
        rightAxis.b(false);


        dateText = (CustomTextView) view.findViewById(R.id.ctvDate);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(new Date()));

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialogFragment mDatePicker = new DatePickerDialogFragment( HeartRateFragment.this  , "Select day");
                // context must be the host activity of this type, or the cast throws
                // ClassCastException.
                mDatePicker.show( ((android.support.v4.app.i) context).getSupportFragmentManager(), "");
            }
        });

        return view;
    }


    public void updateChart(List<LHeartRate> heartRateList) {

        // An empty list leaves the chart untouched; showData has already cleared it before this
        // call.
        if( heartRateList == null || heartRateList.size() == 0 ){
            return;
        }

        chart.u();
        setChartData(heartRateList);

        // get the legend
        e l = chart.getLegend();

        // modify the legend ...
        l.a(e.b.LINE);

        chart.invalidate();

    }

    private void setChartData(List<LHeartRate> heartRateList)
    {
        ArrayList<Entry> values = new ArrayList<>();

        for( int i = 0 ; i<heartRateList.size() ; i++ ){
            // b() holds seconds as a Double, and unboxing throws NullPointerException if it is
            // null. The cast drops fractional seconds, and multiplying by 1000 turns seconds into
            // milliseconds, e.g. 1.5e9 s becomes an x of 1.5e12 ms.
            long time = (long)(double)heartRateList.get(i).getTime();
            Date d = new Date( time * 1000l);
            float val1 = d.getTime();
            float val = heartRateList.get(i).getValue();
            values.add(new Entry(val1, val));
        }

        com.github.mikephil.charting.data.i set1;

        // If the chart already has a dataset, its values are swapped in place and the styling is
        // kept. Otherwise a new dataset is built and styled once below.
        if (chart.getData() != null &&
                ((h) chart.getData()).d() > 0) {
            set1 = (com.github.mikephil.charting.data.i) ((h) chart.getData()).a(0);
            set1.b(values);
            ((h) chart.getData()).b();
            chart.h();
        } else {
            // create a dataset and give it a type
            set1 = new com.github.mikephil.charting.data.i(values, "Heart Rates");

            set1.b(false);
            set1.b(Color.BLACK);
            set1.e(1f);
            set1.c(false);

            set1.a(false);

            set1.d(true);
            set1.c(2f);
            set1.b(15.f);


            if (com.github.mikephil.charting.i.i.d() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = android.support.v4.content.c.a(context, R.drawable.fade_red);
                set1.a(drawable);
            } else {
                // Below that level the area under the line is a solid black fill instead of the
                // drawable.
                set1.g(Color.BLACK);
            }

            ArrayList<com.github.mikephil.charting.f.b.e> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            h data = new h(dataSets);

            // set data
            chart.setData(data);
        }
    }


    @Override
    public void a(MotionEvent me, com.github.mikephil.charting.g.b.a_2 lastPerformedGesture) {

        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void b(MotionEvent me, com.github.mikephil.charting.g.b.a_2 lastPerformedGesture) {

        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if(lastPerformedGesture != com.github.mikephil.charting.g.b.a_2.SINGLE_TAP)
            chart.a((com.github.mikephil.charting.e.c[]) null);
    }

    @Override
    public void a(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }


    @Override
    public void b(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void c(MotionEvent me) {

        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        Log.i("Fling", "Chart flinged. VeloX: "
                + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void a(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void b(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    @Override
    public void a(Entry e, com.github.mikephil.charting.e.c h) {
        Log.i("Entry selected", e.toString());
        Log.i("LOWHIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + chart.getXChartMin() + ", xmax: " + chart.getXChartMax() + ", ymin: " + chart.getYChartMin() + ", ymax: " + chart.getYChartMax());
    }


    @Override
    public void a() {

        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * data must hold LHeartRate elements. The unchecked cast only fails when an element is read.
     */
    public void showData(String date, List<?> data) {

        clearChart();

        dateText.setText(date);

        updateChart((List<LHeartRate>) data);

    }

    public void clearChart() {
        chart.u();
    }

    @Override public void onDateSelected(String date) {
        // This throws NullPointerException when the fragment was built with the no-argument
        // constructor.
        listener.onDateSelected(date);
    }
}
