/*
 * Clips the wrapped image so that only a flat-topped band rising from the bottom edge shows, its
 * height set by the level; race604's drawable instead draws a moving wave along that top edge.
 */
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for race604's WaveDrawable (not served): keeps the wave settings and the level the
 * app sets, and draws the wrapped image filled from the bottom up to the level, with no wave
 * animation.
 */
public class WaveDrawable extends Drawable {

    private final Drawable image;
    private ColorFilter colorFilter;
    private int waveAmplitude;
    private int waveLength;
    private int waveSpeed;
    private boolean indeterminate;

    public WaveDrawable(Context context, int imageRes) {
        this(ContextCompat.getDrawable(context, imageRes));
    }

    public WaveDrawable(Drawable image) {
        this.image = image;
        if (image != null) {
            setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        }
    }

    public void setWaveAmplitude(int amplitude) {
        this.waveAmplitude = amplitude;
    }

    public int getWaveAmplitude() {
        return waveAmplitude;
    }

    public void setWaveLength(int length) {
        this.waveLength = length;
    }

    public int getWaveLength() {
        return waveLength;
    }

    public void setWaveSpeed(int speed) {
        this.waveSpeed = speed;
    }

    public int getWaveSpeed() {
        return waveSpeed;
    }

    /**
     * Race604's drawable animates the water level up and down in indeterminate mode, while this
     * stub starts no animation and only redraws once, fully filled.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return image == null ? -1 : image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image == null ? -1 : image.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (image == null) {
            return;
        }
        Rect bounds = getBounds();
        image.setBounds(bounds);
        image.setColorFilter(colorFilter);
        // The filled part rises with the level (0..10000); the indeterminate mode fills it all.
        int filled = indeterminate ? bounds.height() : bounds.height() * getLevel() / 10000;
        canvas.save();
        canvas.clipRect(bounds.left, bounds.bottom - filled, bounds.right, bounds.bottom);
        image.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (image != null) {
            image.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
