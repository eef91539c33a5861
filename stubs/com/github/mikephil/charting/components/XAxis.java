package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's x axis.
 */
public class XAxis extends AxisBase {

    /**
     * Only BOTTOM, unlike the library.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
