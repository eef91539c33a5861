/*
 * Lays out one info row entirely in code, with no XML layout. A fixed-size icon sits on the left,
 * beside a vertical column with a small gray title over a larger black value. Callers fill all
 * three through the setters.
 */
package com.bribedex.bribedex.app.custom_controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribedex.fonts.CustomTextView;

/**
 * One row of the emergency info screen: an icon beside a title (what the value is, e.g. "Blood
 * Group") and a subtitle (the value itself).
 */
public class EmergencyInfoControl extends LinearLayout {

    private ImageView iconView;
    private CustomTextView titleView;
    private CustomTextView subTitleView;

    public EmergencyInfoControl(Context context) {
        this(context, null);
    }

    public EmergencyInfoControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // All sizes go through dp. At density 1.5 the padding is 12 px, the icon is 48 px square
        // and its right margin is 24 px.
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(32), dp(32));
        iconParams.rightMargin = dp(16);
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new CustomTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(Color.GRAY);
        texts.addView(titleView);
        subTitleView = new CustomTextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subTitleView.setTextColor(Color.BLACK);
        texts.addView(subTitleView);
        // Width 0 with weight 1 gives the text column all the width left after the icon, its
        // margin and the padding. Long values therefore take more lines instead of pushing the
        // icon out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setInfoIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setInfoTitle(String title) {
        titleView.setText(title);
    }

    public void setInfoSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    private int dp(int value) {
        // The cast truncates, so at density 1.33 dp(8) gives 10 px, not 11.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
