package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's highlight (a selected value). The chart stand-in never selects
 * values; the type is only passed along.
 */
public class Highlight {
}
