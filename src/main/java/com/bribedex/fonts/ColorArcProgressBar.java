/*
 * Draws a gauge: an optional ring of tick marks, then a background arc of sweepAngle degrees
 * starting at 135, which leaves a gap at the bottom. Over it go a gradient progress arc and
 * optional value, title and hint text in the centre. init sizes the gauge from the screen width,
 * and placeArc recomputes that geometry when the diameter or stroke width changes. setMaxValues
 * sets the degrees-per-unit ratio that setProgress uses to turn a value into a target angle. A
 * ValueAnimator then moves currentAngle toward that angle while onDraw, which invalidates itself,
 * keeps repainting.
 */
package com.bribedex.fonts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.widget.res.ArcStyleables;

import java.text.DecimalFormat;

public class ColorArcProgressBar extends View {
    /**
     * Paint
     */
    private Paint bgArcPaint;//背景弧画笔
    private Paint progressPaint;//进度条画笔
    private Paint valuePaint;//数值画笔
    private Paint unitPaint;//提示语画笔
    private Paint titlePaint;//标题画笔
    private Paint dialPaint;//表盘刻度线画笔

    /**
     * RectF
     */
    private RectF arcRect;// 弧形的矩形区域
    private PaintFlagsDrawFilter drawFilter;

    /**
     * SweepGradient Matrix
     */
    private SweepGradient sweepGradient;
    private Matrix gradientMatrix;

    /**
     * Arc field
     */
    private int diameter = 500;             //控件直径
    private float startAngle = 135.0f;      //圆弧的起始角度
    private float sweepAngle = 270f;        //圆弧的角度
    private float currentAngle = 0;         //圆弧当前角度
    /**
     * The angle the arc had when the latest setProgress began; the new animation starts from it.
     */
    private float previousAngle;           //先前圆弧的进度
    /**
     * Progress in value units, clamped by setProgress; the animator rewrites it on every frame as
     * currentAngle / angleRatio.
     */
    private float progressValue = 0.0f;    //进度数值值
    /**
     * The number printed in the centre. It is set apart from the arc and never clamped.
     */
    private float value = 0.0f;            //圆弧中间的显示值
    private int[] gradientColors = {0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFF0000};   //渐变颜色数组
    private float maxValue = 60f;             //最大进度，默认为60

    /**
     * UI field，View的宽高等
     */
    private float bgArcWidth = dpToPx(2.0f);//背景弧宽度
    private float progressWidth = dpToPx(10.0f);//进度条的宽度
    private float textSize = dpToPx(60);//中间数值字体大小,默认60dp
    private float hintSize = dpToPx(14);//提示语字体大小,默认14dp
    private float titleSize = dpToPx(14);//标题字体大小,默认14dp
    private int animDuration = 1000;
    /**
     * Degrees of arc per unit of value, sweepAngle / maxValue: 270 / 60 = 4.5, so a progress of 20
     * draws 90 degrees. It stays 0 until setMaxValues runs, and only the attribute constructors
     * call that on their own.
     */
    private float angleRatio;//角度和值的比率

    private float centerX;//控件的中心点坐标
    private float centerY;//控件的中心点坐标
    private float dialLength = dpToPx(13);//刻度线的长度
    private float dialSpacing = dpToPx(5);//小刻度线的长度
    private final int padding = dpToPx(8);

    /**
     * Color field
     */
    private String textColor = "#333333";//中间数值的字体颜色
    private String hintColor = "#68767f";
    private String dialColor = "#111111";
    private String minorDialColor = "#111111";
    private String bgArcColor = "#dedede";

    /**
     * String field
     */
    private String hint1;//数值下方的提示语
    private String hint2;//数值下方的提示语
    private String title;//标题

    // true显示刻度线，反之不显示
    private boolean needDial, needTitle, needUnit, needValue, needArc = true;
    private ValueAnimator progressAnimator;

    /**
     * Without attributes only needArc starts true, the gradient uses the field colours, and
     * angleRatio is not set.
     */
    public ColorArcProgressBar(Context context) {
        super(context, null);
        init();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // readAttributes runs before init so that the attribute colours go into the gradient init
        // builds.
        readAttributes(context, attrs);
        init();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init();
    }

    /**
     * 读取自定义属性值
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        // The second colour defaults to the first. Each colour appears twice in the four-entry
        // array, so with even spacing the first colour holds over the first third of the sweep,
        // the two blend over the middle third, and the second holds over the last.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, ArcStyleables.Styleable.ColorArcProgressBar);

        int bgColor = attrArray.getColor(3, 0xFF00FF00);
        int midColor = attrArray.getColor(4, bgColor);
        gradientColors = new int[]{bgColor, bgColor, midColor, midColor};
        sweepAngle = attrArray.getInteger(14, 270);
        bgArcWidth = attrArray.getDimension(1, dpToPx(2.0f));
        progressWidth = attrArray.getDimension(6, dpToPx(10.0f));

        needTitle = attrArray.getBoolean(9, false);
        needValue = attrArray.getBoolean(7, false);
        needUnit = attrArray.getBoolean(10, false);
        needDial = attrArray.getBoolean(8, false);

        title = attrArray.getString(12);
        progressValue = attrArray.getFloat(2, 0);

        maxValue = attrArray.getFloat(11, 60);
        // The ratio comes from the maximum, so it is set before the progress that uses it.
        setMaxValues(maxValue);
        setProgress(progressValue, progressValue);

        attrArray.recycle();
    }

    /**
     * 宽高固定为表盘尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are ignored, and the view is always a square. For example, with density 2 and
        // a 1080 px wide screen the side is 462 + 20 + 2*26 + 2*16 = 566 px.
        setMeasuredDimension((int) (2 * dialLength + progressWidth + diameter + padding * 2), (int) (2 * dialLength + progressWidth + diameter + padding * 2));
    }

    /**
     * 根据屏幕宽度初始化其它数据
     */
    private void init() {
        // Integer division: 1080 * 3 / 7 = 462 px.
        diameter = getScreenWidth() * 3 / 7;

        //设置弧形的矩形区域
        arcRect = new RectF();
        // The arc's stroke is centred on this rectangle, so each edge is inset by the tick length,
        // half the stroke and the padding. With the numbers above it spans 52 to 514, and its
        // middle, 283, equals centerX and centerY.
        arcRect.top = dialLength + progressWidth / 2 + padding;
        arcRect.left = dialLength + progressWidth / 2 + padding;
        arcRect.right = diameter + (dialLength + progressWidth / 2 + padding);
        arcRect.bottom = diameter + (dialLength + progressWidth / 2 + padding);

        //中心点坐标
        centerX = (2 * dialLength + progressWidth + diameter + padding * 2) / 2;
        centerY = (2 * dialLength + progressWidth + diameter + padding * 2) / 2;

        //初始化刻度线画笔
        dialPaint = new Paint();
        dialPaint.setColor(Color.parseColor(dialColor));

        //初始化背景弧画笔
        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setColor(Color.parseColor(bgArcColor));
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);

        //初始化进度弧画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(0xFF00FF00);

        //中间文字数值画笔
        valuePaint = new Paint();
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(Color.parseColor(textColor));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "font/exo2medium.ttf");
        valuePaint.setTypeface(font);

        //数值下方的提示语画笔
        unitPaint = new Paint();
        unitPaint.setTextSize(hintSize);
        unitPaint.setColor(Color.parseColor(hintColor));
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTypeface(font);

        //圆弧标题画笔
        titlePaint = new Paint();
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(Color.parseColor(hintColor));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(font);

        // onDraw sets this filter on the canvas, which turns on anti-aliasing and bitmap filtering
        // for everything drawn.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The gradient is built from the current colors and centre. setDiameter and
        // setProgressWidth rebuild it for a new centre; later color changes are not picked up.
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        gradientMatrix = new Matrix();
    }

    /**
     * 绘图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // 绘制刻度线
        if (needDial)
            for (int i = 0; i < 40; i++) {
                // Forty steps of 9 degrees go clockwise from the top. Steps 16 to 24 (144 to 216
                // degrees) fall in the arc's bottom gap and only rotate, so the canvas still ends
                // turned a full 360 and the arcs are drawn unrotated.
                if (i > 15 && i < 25) {
                    canvas.rotate(9, centerX, centerY);//旋转画布
                    continue;//跳过表盘底部的刻度线
                }
                // Every fifth step draws a thick tick dialLength long just outside the arc. The
                // others are thinner, dialSpacing long and centred within that band.
                if (i % 5 == 0) {
                    dialPaint.setStrokeWidth(dpToPx(2.0f));
                    dialPaint.setColor(Color.parseColor(dialColor));
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - padding, centerX, centerY - diameter / 2 - progressWidth / 2 - padding - dialLength, dialPaint);
                } else {
                    dialPaint.setStrokeWidth(dpToPx(1.4f));
                    dialPaint.setColor(Color.parseColor(minorDialColor));
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - padding - (dialLength - dialSpacing) / 2, centerX, centerY - diameter / 2 - progressWidth / 2 - padding - (dialLength - dialSpacing) / 2 - dialSpacing, dialPaint);
                }
                canvas.rotate(9, centerX, centerY);//旋转画布
            }

        // 绘制圆弧背景
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgArcPaint);

        // 绘制圆弧进度
        gradientMatrix.setRotate(130, centerX, centerY);
        // A sweep gradient starts at 3 o'clock. Turning it 130 degrees puts its first colour near
        // the arc's 135-degree start, so the colours follow the arc.
        sweepGradient.setLocalMatrix(gradientMatrix);
        progressPaint.setShader(sweepGradient);
        canvas.drawArc(arcRect, startAngle, currentAngle, false, progressPaint);

        // 绘制值
        DecimalFormat df = new DecimalFormat("#.#");
        if (needValue) {
            // "#.#" keeps at most one decimal, so 12.34 prints as 12.3 and 5.0 as 5. Baselines
            // step by thirds of textSize: title at -2/3, value at +1/3, hints at +2/3 and +1.
            canvas.drawText("" + df.format(value), centerX, centerY + 1 * textSize / 3, valuePaint);
        }

        // 绘制标题
        if (needTitle)
            canvas.drawText(title, centerX, centerY - 2 * textSize / 3, titlePaint);

        // 绘制单位
        if (needUnit) {
            canvas.drawText(hint1, centerX, centerY + 2 * textSize / 3, unitPaint);
        }
        if (needUnit) {
            canvas.drawText(hint2, centerX, centerY + 3 * textSize / 3, unitPaint);
        }
        // Requests another frame after each draw, so the animated currentAngle shows as it
        // changes.
        invalidate();
    }

    public void setMaxValues(float totalValues) {
        this.maxValue = totalValues;
        angleRatio = sweepAngle / totalValues;
    }

    public void setProgress(float value, float currentValue) {
        this.value = currentValue;
        // Only the arc value is clamped to 0..maxValue: 75 with a maximum of 60 draws the full
        // sweep, while currentValue is shown as given.
        if (value > maxValue)
            value = maxValue;
        if (value < 0)
            value = 0;
        this.progressValue = value;
        // Starting from the current, possibly mid-animation, angle stops the arc from jumping when
        // calls overlap.
        previousAngle = currentAngle;
        animateProgress(previousAngle, ((progressValue * angleRatio)), animDuration);
    }

    /**
     * Sets the arc's progress and the value shown in the middle; same rules as setProgress.
     */
    public void setProgressValues(float value, float currentValue) {
        setProgress(value, currentValue);
    }

    /**
     * Takes pixels, as do the other width and size setters; only setDiameter takes dp.
     */
    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
        bgArcPaint.setStrokeWidth(bgArcWidth);
    }

    /**
     * The stroke width moves the arc's inset and the view size, so placeArc recomputes both.
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        progressPaint.setStrokeWidth(progressWidth);
        placeArc();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        valuePaint.setTextSize(textSize);
    }

    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
        unitPaint.setTextSize(hintSize);
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
        invalidate();
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
        invalidate();
    }

    public void setDiameter(int diameter) {
        this.diameter = dpToPx(diameter);
        placeArc();
    }

    /**
     * Recomputes what init derives from the diameter and the stroke width: the arc's rectangle,
     * the centre and the gradient around it, then measures the view again.
     */
    private void placeArc() {
        float inset = dialLength + progressWidth / 2 + padding;
        arcRect.set(inset, inset, diameter + inset, diameter + inset);
        centerX = centerY = (2 * dialLength + progressWidth + diameter + padding * 2) / 2;
        // The gradient is rebuilt because a SweepGradient's centre is fixed when it is created.
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        // onMeasure derives the size from these same fields, so the next layout pass picks up the
        // change.
        requestLayout();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void setIsNeedTitle(boolean isNeedTitle) {
        this.needTitle = isNeedTitle;
    }

    private void setIsNeedUnit(boolean isNeedUnit) {
        this.needUnit = isNeedUnit;
    }

    private void setIsNeedDial(boolean isNeedDial) {
        this.needDial = isNeedDial;
    }

    private void animateProgress(float fromAngle, float toAngle, int duration) {
        progressAnimator = ValueAnimator.ofFloat(fromAngle, toAngle);
        progressAnimator.setDuration(duration);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame sets the angle onDraw reads. With angleRatio 4.5, an angle of 90
                // gives progressValue 20.
                currentAngle = (float) animator.getAnimatedValue();
                progressValue = currentAngle / angleRatio;
            }
        });
        progressAnimator.start();
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero, then the cast truncates: 1.4 dp at density 1.5 gives 0.5 +
        // 2.1 = 2.6, so 2 px.
        return (int) ((dp >= 0 ? 0.5f : -0.5f) + dp * getContext().getResources()
                .getDisplayMetrics().density);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
