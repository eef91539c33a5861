package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's colour sets, used to colour data sets; the stand-in's own
 * colours.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFF8BC34A, 0xFFFFC107, 0xFF03A9F4, 0xFFE91E63, 0xFF9C27B0
    };

    public static final int[] JOYFUL_COLORS = {
            0xFF4CAF50, 0xFFFF9800, 0xFF2196F3, 0xFFF44336, 0xFF673AB7
    };
}
