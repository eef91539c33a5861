/*
 * Crops every bitmap given to setImageBitmap to a circle before the base view shows it, including
 * bitmaps Volley's NetworkImageView sets after a download. A null bitmap passes through unchanged,
 * so the image can still be cleared.
 */
package com.bribedex.bribedex.app.custom_controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image view that shows the loaded image cropped to a circle.
 */
public class CircularNetworkImageView extends NetworkImageView {

    public CircularNetworkImageView(Context context) {
        super(context);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap == null ? null : toCircle(bitmap));
    }

    private static Bitmap toCircle(Bitmap bitmap) {
        // The diameter is the shorter side, and the shader has no matrix. So a 200x100 bitmap
        // gives a 100x100 output showing its left 100x100 square, with the circle centred at
        // (50,50) and radius 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
