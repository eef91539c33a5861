package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart's marker: a layout shown over a selected value. The chart stand-in
 * never selects values, so it is only built and kept.
 */
public class MarkerView extends RelativeLayout {

    private Chart<?> chart;

    /**
     * Inflates the layout into this view.
     */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        // The library also measures and lays out the inflated view here; this stub only inflates
        // it.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart<?> chart) {
        this.chart = chart;
    }

    /**
     * Called with the selected entry before the marker is shown; subclasses fill their views.
     */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }
}
