/*
 * A text view that takes its typeface from an assets "font/" file. An XML attribute names the file
 * when inflated, or setFont does so from code.
 */
package com.bribedex.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bribedex.bribedex.app.AppStyleables;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        applyCustomFont(null);
    }

    /**
     * With no attributes, or a null or empty name, the default typeface stays. A font that fails
     * to load is only printed.
     */
    private void applyCustomFont(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, AppStyleables.Styleable.FontFamilyFont);

            String fontName = ta.getString(3);

            if (fontName != null) {
                try {
                    if (fontName.length() > 0) {
                        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),
                                "font/" + fontName);
                        setTypeface(customFont);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The TypedArray is recycled on every path after it is obtained.
            ta.recycle();
        }
    }

    /**
     * No exception handling here, unlike the attribute path.
     */
    public void setFont(String fontName) {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),
                "font/" + fontName);
        setTypeface(customFont);
    }
}
