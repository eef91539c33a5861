/*
 * When a chart animation finishes, applies the stored viewport as the fragment chart's maximum
 * viewport and detaches itself as the animation listener.
 */
package com.bribedex.bribedex.app.fragments;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.model.Viewport;

class HeartRateViewportListener implements ChartAnimationListener {
    Viewport viewport;
    HeartRateFragment fragment;

    @Override
    public void onAnimationStarted() {

    }

    @Override
    public void onAnimationFinished() {
        fragment.chartView.setMaximumViewport(viewport);
        fragment.chartView.setViewportAnimationListener(null);
    }
}
