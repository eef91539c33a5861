package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart component base: enabled flag, text size and offset.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;
    private float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        // Kept raw. The library clamps it to 6 to 24 and converts it from dp to pixels.
        this.textSize = size;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }
}
