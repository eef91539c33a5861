/*
 * Draws one dot per ViewPager page and keeps the current page's dot dark. setViewPager builds the
 * dots from the adapter's count and colours them for the current page, then adds a page-change
 * listener that recolours them. The adapter must already be set, because the count is read only at
 * that moment.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a ViewPager, one per page; the dot of the current page is filled.
 */
public class CircleIndicator extends LinearLayout {

    /**
     * Converted to pixels through the screen density. For example, at density 2 a dot is 16 px
     * wide with 8 px margins on each side.
     */
    private static final int DOT_SIZE_DP = 8;
    private static final int SELECTED_COLOR = 0xFF444444;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;

    /**
     * Null until setViewPager is called.
     */
    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        super(context);
        setup();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createDots();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private void createDots() {
        removeAllViews();
        // Without an adapter there are no dots. Pages added later get no dots.
        int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // The dot for the page already showing is filled before any page change happens.
        selectDot(viewPager.getCurrentItem());
    }

    /**
     * Each call gives every dot a new oval drawable. A position past the last dot leaves every dot
     * grey.
     */
    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackground(circle);
        }
    }
}
