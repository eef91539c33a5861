package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's line data: line data sets and the range of all their values
 * (0 while there are none).
 */
public class LineData extends ChartData<ILineDataSet> {

    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet set : dataSets) {
            range[0] = Math.min(range[0], set.getXMin());
            range[1] = Math.max(range[1], set.getXMax());
            range[2] = Math.min(range[2], set.getYMin());
            range[3] = Math.max(range[3], set.getYMax());
        }
        // With no sets, or only sets without entries, all four become 0, while the library keeps
        // Float.MAX_VALUE and -Float.MAX_VALUE there.
        boolean empty = range[0] > range[1];
        xMin = empty ? 0f : range[0];
        xMax = empty ? 0f : range[1];
        yMin = empty ? 0f : range[2];
        yMax = empty ? 0f : range[3];
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
