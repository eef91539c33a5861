package com.github.mikephil.charting.listener;

/**
 * Stand-in for MPAndroidChart's touch handling; only its gesture kinds are used.
 */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        SINGLE_TAP
    }
}
