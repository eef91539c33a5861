package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description text.
 */
public class Description extends ComponentBase {

    /**
     * Empty by default, whereas the library starts with "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
