package com.bribedex.bribedex.app.loading_indicator;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class handles animation logic and drawing logic. For drawing
 * there's an abstract method that subclasses have to implement.
 * This Indicator also acts as a normal Drawable.
 *<p>
 * This class also provides helpers to create and start the animation
 * using ValueAnimator. Subclasses implement method createAnimators
 * to initialize Animators.
 */
public abstract class LoadingIndicatorDrawable extends Drawable implements Animatable {
    /**
     * Shared empty rect used until real bounds arrive, so width and height read 0 instead of
     * failing on null.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();

    private ArrayList<ValueAnimator> animators;
    /**
     * Listeners are kept apart from the animators and attached only when they start, because
     * stopAnimators removes all update listeners.
     */
    private HashMap<ValueAnimator, AnimatorUpdateListener> listeners = new HashMap<>();
    private int alpha = 255;
    private boolean started;
    private Paint paint;
    protected Rect bounds = EMPTY_BOUNDS;

    /**
     * called to create Animators that is going to be started when start() is called
     */
    public abstract ArrayList<ValueAnimator> createAnimators();

    /**
     * draw content of the view, subclasses must override this method
     * */
    public abstract void drawIndicator(Canvas canvas, Paint paint);

    public LoadingIndicatorDrawable() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }


    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        // Always reports opaque, even though the stored alpha may be lower.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void draw(Canvas canvas) {
        drawIndicator(canvas, paint);
    }

    @Override
    public void start() {
        ensureAnimators();

        // A subclass may return null from createAnimators; then starting does nothing.
        if (animators == null) {
            return;
        }

        // Only the first animator is checked, so all animators are assumed to start and stop
        // together.
        if (!hasStartedAnimator()) {
            startAnimators();
            invalidateSelf();
        }
    }

    private void startAnimators() {
        for (int i = 0;i < animators.size();i++) {
            ValueAnimator animator = animators.get(i);
            AnimatorUpdateListener updateListener = listeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            // Listeners are re-attached on each start because stop removed them.
            animator.start();
        }
    }

    private void stopAnimators() {
        if(animators != null) {
            for (ValueAnimator animator: animators) {
                if(animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    // end() jumps each animator to its final value instead of leaving it
                    // mid-frame.
                    animator.end();
                }
            }
        }
    }

    private void ensureAnimators() {
        // Animators are created only once per drawable; later starts reuse the same list.
        if (!started) {
            animators = createAnimators();
            started = true;
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private boolean hasStartedAnimator() {
        Iterator<ValueAnimator> iterator = animators.iterator();
        // An empty list counts as not started, so start would call startAnimators on nothing.
        return iterator.hasNext() ? iterator.next().isStarted() : false;
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        Iterator<ValueAnimator> iterator = animators.iterator();
        // Before the first start the animators list is still null, so this reports not running.
        return iterator.hasNext() ? iterator.next().isRunning() : false;
    }

    /**
     * set listener that should be registered to the property animator associated with the drawable
     *
     * @param animator the animator
     * @param listener the listener to update the animator
     */
    public void setUpdateListener(ValueAnimator animator, AnimatorUpdateListener listener) {
        listeners.put(animator, listener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyBounds(bounds);
    }

    /**
     * apply bound to the indicator drawable
     * @param bounds new bounds to be applied
     */
    public void applyBounds(Rect bounds) {
        updateBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * update the bound to the indicator drawable
     * @param left the x coordinate of the left edge of the drawable
     * @param top the y coordinate of the top edge of the drawable
     * @param right the x coordinate of the right edge of the drawable
     * @param bottom the y coordinate of the bottom edge of the drawable
     */
    public void updateBounds(int left, int top, int right, int bottom) {
        // A new Rect each time, so subclasses holding the old bounds reference do not see it
        // change.
        bounds = new Rect(left, top, right, bottom);
    }


    /**
     * Force a repaint
     */
    public void refresh() {
        invalidateSelf();
    }


    /**
     * @return width of the indicator
     */
    public int getWidth() {
        return bounds.width();
    }

    /**
     * @return height of the indicator
     */
    public int getHeight() {
        return bounds.height();
    }

}
