/*
 * Draws a sleep chart as a clock face: tick lines, the hour labels 12, 3, 6 and 9, and one pie
 * wedge per sleep segment, colored by the segment's label. onMeasure sets the radius, center and
 * arc bounds that onDraw uses, so layout has to run before anything is drawn. setData replaces the
 * segment list and starts refreshRunnable. That runnable steps the segments and redraws until they
 * settle. onDraw paints the dial first, so the wedges land on top of it.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep.DensityUtils;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep.SleepSegment;

import java.util.ArrayList;

public class ClockPieView extends View {

    //constant for colors
    public static final int DEEP_COLOR = Color.parseColor("#9013fe");
    public  static final int LIGHT_COLOR = Color.parseColor("#c381fe");
    public static final int AWAKE_COLOR = Color.parseColor("#f8e71c");

    //to detect view height & width
    private int viewWidth;
    private int viewHeight;
    //radius of the dial
    private int radius;
    //sleep segment array list
    private ArrayList<SleepSegment> segments = new ArrayList<>();
    //color
    private final int textColor = Color.parseColor("#333333");
    private final int gridColor = Color.parseColor("#D4D3D4");
    //steps the segments and redraws until all of them reached their targets
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean animating = false;
            for (SleepSegment segement : segments) {
                segement.step();
                animating = animating || !segement.reachedTarget();
            }
            if (animating) {
                postDelayed(this, 10);
            }
            invalidate();
        }
    };
    private int textSize;
    private int strokeWidth;
    private int padding;
    private Paint textPaint;
    private Rect textBounds;
    private Paint arcPaint;
    private Paint tickPaint;
    private Paint centerPaint;
    private Point tickStart;
    private Point center;
    private Point tickEnd;
    private RectF arcBounds;
    /**
     * hourWidth and sixWidth are the drawn widths of the labels "18" and "6". They are used to
     * place the side labels and to shift the center. topTextY is the baseline for the "12" label.
     */
    private float hourWidth;
    private float sixWidth;
    private float topTextY;

    public ClockPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //init
        textSize = DensityUtils.spToPx(context, 15f);
        strokeWidth = DensityUtils.dpToPx(context, 1f);
        padding = DensityUtils.dpToPx(context, 10f);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/exo2medium.ttf"));
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(metrics);
        textBounds = new Rect();
        textPaint.getTextBounds("18", 0, 1, textBounds);
        // arcPaint and tickPaint start as copies of textPaint's settings. arcPaint's color is
        // replaced for each segment in onDraw.
        arcPaint = new Paint(textPaint);
        tickPaint = new Paint(textPaint);
        tickPaint.setColor(gridColor);
        tickPaint.setStrokeWidth(strokeWidth);
        centerPaint = new Paint(tickPaint);
        centerPaint.setColor(Color.WHITE);
        tickStart = new Point();
        center = new Point();
        tickEnd = new Point();
        arcBounds = new RectF();
        hourWidth = textPaint.measureText("18");
        sixWidth = textPaint.measureText("6");
        topTextY = (float) textBounds.height();
    }

    public ClockPieView(Context context) {
        this(context, null);
    }

    //this method provide the sleep segment which we will use to draw graph
    public void setData(ArrayList<SleepSegment> segments) {
        // A null or empty list leaves the chart with no segments. The runnable below is still
        // restarted, so the view redraws empty.
        this.segments.clear();
        if (segments == null || segments.isEmpty()) {
            this.segments.clear();
        } else {
            //check segment are empty or not
            int numExistingSegments = this.segments.isEmpty() ? 0 :
                    this.segments.size();
            //reuse existing segments or add new ones
            for (int i = 0; i < segments.size(); i++) {
                if (i > numExistingSegments - 1) {
                    // A segment added here starts at 0, 0 and animates toward the angles of the
                    // given segment as step is called.
                    this.segments.add(new SleepSegment(0f, 0f, segments.get(i), segments.get(i).getLabel()));
                } else {
                    this.segments.set(i, this.segments.get(i).setTarget(segments.get(i)));
                }
            }
            //drop the surplus when the existing list is longer than the new one
            int removeSegments = this.segments.size() - segments.size();
            for (int i = 0; i < removeSegments; i++) {
                this.segments.remove(this.segments.size() - 1);
            }
        }
        //remove callback
        removeCallbacks(refreshRunnable);
        //post request
        post(refreshRunnable);
    }

    //this is the main drawing method which is called
    @Override
    protected void onDraw(Canvas canvas) {
        //draw dial
        drawDial(canvas);
        //draw segment
        if (segments != null) {
            for (SleepSegment segment : segments) {
                // A label other than "deep", "light" or "awake" matches no case, so that wedge
                // keeps whatever color arcPaint last had.
                switch (segment.getLabel()) {
                    case "deep":
                        arcPaint.setColor(DEEP_COLOR);
                        break;
                    case "light":
                        arcPaint.setColor(LIGHT_COLOR);
                        break;
                    case "awake":
                        arcPaint.setColor(AWAKE_COLOR);
                        break;
                }
                // With useCenter true, each arc is closed to the center of arcBounds, which gives
                // a filled pie wedge.
                canvas.drawArc(arcBounds, segment.getStartAngle(), segment.getSweepAngle(), true, arcPaint);
            }
        }
    }

    //dial draw
    private void drawDial(Canvas canvas) {
        int numTicks = 12;
        //15 degrees in radians; each line crosses the center, giving 24 ticks
        double tickStep = 0.2617993877991494;
        for (int i = 0; i < numTicks; i++) {
            // For i = 0 the line runs vertically through the center, and for i = 6 it runs
            // horizontally. Each line reaches radius + padding on both sides.
            tickStart.set(center.x - (int) (Math.sin(i * tickStep) * (radius + padding)), center.y - (int) (Math.cos(i * tickStep) * (radius + padding)));
            tickEnd.set(center.x + (int) (Math.sin(i * tickStep) * (radius + padding)), center.y + (int) (Math.cos(i * tickStep) * (radius + padding)));
            canvas.drawLine(tickStart.x, tickStart.y, tickEnd.x, tickEnd.y, tickPaint);
        }
        //drawing the circle related to font padding
        canvas.drawCircle(center.x, center.y, radius + padding / 2, centerPaint);
        canvas.drawCircle(center.x, center.y, radius + strokeWidth, tickPaint);
        canvas.drawCircle(center.x, center.y, radius, centerPaint);
        // "12" uses the text height as its baseline, so it sits against the top edge, and "6" sits
        // on the bottom edge. "9" and "3" are centered half a label width in from the left and
        // right edges, near center.y.
        canvas.drawText("12", center.x, topTextY, textPaint);
        canvas.drawText("6", center.x, viewHeight, textPaint);
        canvas.drawText("9", hourWidth / 2, center.y + textBounds.height() / 2, textPaint);
        canvas.drawText("3", viewWidth - sixWidth / 2, center.y + textBounds.height() / 2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        viewWidth = width;
        int height = measureHeight(heightMeasureSpec);
        viewHeight = height;
        // Example: with width 400, padding 30 px and "18" measuring 40 px, radius is 200 - 60 - 20
        // = 120.
        radius = width / 2 - padding * 2 - (int) (textPaint.measureText("18") / 2f);
        // center.x moves right by half the width difference between "18" and "6". center.y moves
        // by textSize / 2 minus half the width of "18".
        center.set(width / 2 - (int) sixWidth / 2 + (int) hourWidth / 2, height / 2 + textSize / 2 - (int) (textPaint.measureText("18") / 2f));
        arcBounds.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        // The width falls back to 3 px when the spec is UNSPECIFIED, and it is capped at 3 px
        // under AT_MOST.
        return resolveDimension(measureSpec, 3);
    }

    private int measureHeight(int measureSpec) {
        // The height falls back to the width just measured. This works because onMeasure assigns
        // viewWidth before calling this method.
        return resolveDimension(measureSpec, viewWidth);
    }

    /**
     * Example: AT_MOST with a spec of 500 and a default of 3 gives 3. EXACTLY returns the spec
     * size, and UNSPECIFIED returns the default.
     */
    private int resolveDimension(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
        }
        return result;
    }
}
