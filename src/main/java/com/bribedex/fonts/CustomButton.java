/*
 * A button that takes its typeface from a font file under the assets "font/" folder. When inflated
 * from XML, an attribute names the file, and setFont does the same from code.
 */
package com.bribedex.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.bribedex.bribedex.app.AppStyleables;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public CustomButton(Context context) {
        super(context);
        applyCustomFont(null);
    }

    /**
     * A null AttributeSet, as from the code-only constructor, leaves the default typeface. So does
     * a missing or empty name, and a font that fails to load is only printed.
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

            // Recycled once obtained, on every path, including after a load failure.
            ta.recycle();
        }
    }

    /**
     * Unlike the attribute path, nothing is caught here.
     */
    public void setFont(String fontName) {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),
                "font/" + fontName);
        setTypeface(customFont);
    }
}
