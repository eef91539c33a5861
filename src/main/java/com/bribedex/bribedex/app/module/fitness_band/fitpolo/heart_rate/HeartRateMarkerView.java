/*
 * Marker bubble for the heart-rate chart: it shows the touched entry's value, or a candle entry's
 * high, rounded to a whole number, and sits centred above the touched point.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.heart_rate;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.bribedex.bribedex.app.R;

public class HeartRateMarkerView extends MarkerView {

    private TextView contentView;

    public HeartRateMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high, and all other entries show their y value, both with 0
        // decimals and digit grouping.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            contentView.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset moves the marker left by half its width and up by its full height, so a 100
        // by 40 marker drawn at the point gets (-50, -40) and ends up centred above it.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
