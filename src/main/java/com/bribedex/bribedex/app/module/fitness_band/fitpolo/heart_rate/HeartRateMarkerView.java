package com.bribedex.bribedex.app.module.fitness_band.fitpolo.heart_rate;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.e.c;
import com.github.mikephil.charting.i.e;
import com.github.mikephil.charting.i.i;
import com.bribedex.bribedex.app.R;

/**
 * Marker drawn at the selected point, showing that entry's value in tvContent.
 */
public class HeartRateMarkerView extends h {

    private TextView contentView;

    public HeartRateMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(Entry e, c highlight) {

        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentView.setText("" + i.a(ce.a(), 0, true));
        } else {

            contentView.setText("" + i.a(e.b(), 0, true));
        }

        super.a(e, highlight);
    }

    @Override
    public e getOffset() {
        // Centres the marker horizontally and places its bottom edge on the point. A 120x40 view
        // gives (-60, -40), and integer division truncates odd widths.
        return new e(-(getWidth() / 2), -getHeight());
    }
}
