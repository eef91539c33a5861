package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's default value-label formatter: values with a fixed number of
 * decimals.
 */
public class DefaultValueFormatter implements IValueFormatter {

    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }
}
