/*
 * Draws a text label on a rounded box whose size follows the text. onMeasure sizes the view to the
 * text plus padding, and onDraw fills the whole view with the box and centres the text in it. Both
 * fields are read on each pass, so a new colour needs only a redraw. A new text changes the size
 * only once the view is measured again.
 */
package com.bribedex.bribedex.app.custom_controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bribedex.bribedex.app.R;

/**
 * The label of a map marker: the text (a distance or a name) in white on a rounded box of
 * backgroundColor. Callers set the two public fields and call invalidate(); the view sizes itself
 * to the text, so it can be measured and drawn off screen.
 */
public class CustomImageTextView extends View {

    public String text = "";
    public int backgroundColor;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float padding;
    private final float cornerRadius;

    public CustomImageTextView(Context context) {
        this(context, null);
    }

    public CustomImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding and corners scale with density. The text size scales with scaledDensity, so it
        // also follows the user's font size setting.
        float density = context.getResources().getDisplayMetrics().density;
        padding = 4 * density;
        cornerRadius = 4 * density;
        backgroundColor = context.getResources().getColor(R.color.map_view_friends_marker_bg_normal);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String label = text != null ? text : "";
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // At density 2 the padding is 8 px, so text 40.3 px wide gives ceil(56.3) = 57.
        // resolveSize then lets an exact or smaller limit from the parent win.
        int width = (int) Math.ceil(textPaint.measureText(label) + 2 * padding);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * padding);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boxPaint.setColor(backgroundColor);
        box.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, boxPaint);
        if (text != null && text.length() > 0) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative, so this centres the glyphs vertically. With height 44, ascent
            // -22 and descent 6, the baseline is 22 + 8 = 30.
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        }
    }
}
