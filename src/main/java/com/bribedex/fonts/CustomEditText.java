/*
 * An edit field that takes its typeface from an assets "font/" file. The file is named by an XML
 * attribute when inflated, or passed to setFont.
 */
package com.bribedex.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.bribedex.bribedex.app.AppStyleables;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public CustomEditText(Context context) {
        super(context);
        applyCustomFont(null);
    }

    /**
     * A missing AttributeSet, a null or empty font name and a failed load all keep the default
     * typeface. A failed load is printed.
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

            // Recycling happens on every path once the array is obtained.
            ta.recycle();
        }
    }

    /**
     * Loads without a try block, unlike applyCustomFont.
     */
    public void setFont(String fontName) {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),
                "font/" + fontName);
        setTypeface(customFont);
    }
}
