/*
 * Draws a filled triangle spanning the view's full width along its top edge and narrowing to a
 * point at the middle of its bottom edge. Its default colour is the same resource as
 * CustomImageTextView's default box colour.
 */
package com.bribedex.bribedex.app.custom_controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bribedex.bribedex.app.R;

/**
 * The pointer under a map marker's label: a triangle pointing down, filled with the label's
 * colour (setColor).
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int size;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The natural size is 10 dp wide and half that tall, so at density 3 the view asks for 30
        // x 15 px. An exact spec from the parent overrides this through resolveSize.
        size = (int) (10 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.map_view_friends_marker_bg_normal));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The path is reset first because the same Path object is reused on every draw and would
        // otherwise collect old lines.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2f, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
