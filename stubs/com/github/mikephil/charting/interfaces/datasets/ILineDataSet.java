package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart's line data set interface: what LineData needs of its sets.
 */
public interface ILineDataSet {

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
