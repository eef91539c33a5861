/*
 * Draws a single dot that pulses while a request runs. show and hide start and stop the animation
 * and change visibility. The view is the drawable's callback and accepts it in verifyDrawable, so
 * invalidateSelf redraws the view. The animation is paused while the view is detached and resumed
 * on reattach if the view is still shown.
 */
package com.bribedex.bribedex.app.loading_indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a pulsing dot while a request runs; show() starts it and hide() stops it.
 */
public class LoadingIndicatorView extends View {

    /**
     * Its scale field is written by the animator and read in drawIndicator, tying each animation
     * frame to a redraw.
     */
    private final LoadingIndicatorDrawable indicator = new LoadingIndicatorDrawable() {
        private float scale = 1f;

        @Override
        public ArrayList<ValueAnimator> createAnimators() {
            // Scale goes from 0.3 to 1 and back to 0.3 every 900 ms, repeating until stop.
            ValueAnimator pulse = ValueAnimator.ofFloat(0.3f, 1f, 0.3f);
            pulse.setDuration(900);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            setUpdateListener(pulse, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            animators.add(pulse);
            return animators;
        }

        @Override
        public void drawIndicator(Canvas canvas, Paint paint) {
            // Radius is half the smaller side times the current scale. For a 48×32 area it is 16
            // px at full size and 4.8 px at the smallest.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * scale, paint);
        }
    };

    private boolean shown;
    /**
     * Set on detach from shown, so only a view that was shown when detached restarts on reattach.
     */
    private boolean restartOnAttach;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opaque ARGB blue. setCallback makes invalidateSelf reach this view.
        indicator.setColor(0xFF1565C0);
        indicator.setCallback(this);
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        indicator.start();
    }

    public void hide() {
        shown = false;
        indicator.stop();
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach && shown) {
            indicator.start();
        }
        // Cleared after each attach so a later attach doesn't restart it.
        restartOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        restartOnAttach = shown;
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the drawable's bounds equal to the view's size so the dot stays centred.
        indicator.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }
}
