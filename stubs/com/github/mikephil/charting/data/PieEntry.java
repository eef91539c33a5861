package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's pie slice: a value (kept as y) and a label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }
}
