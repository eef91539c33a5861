package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's point: an x and a y offset.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
