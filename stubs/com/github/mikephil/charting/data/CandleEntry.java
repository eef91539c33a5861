package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's candle point: high, low, open and close at one x; its y is the
 * high.
 */
public class CandleEntry extends Entry {

    private final float high;
    private final float low;
    private final float open;
    private final float close;

    public CandleEntry(float x, float high, float low, float open, float close) {
        // The library uses the midpoint of high and low as y.
        super(x, high);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }
}
