package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's value-label formatter type. The chart stand-in draws no value
 * labels, so nothing asks a formatter for text.
 */
public interface IValueFormatter {
}
