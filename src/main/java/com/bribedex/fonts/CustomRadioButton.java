/*
 * A RadioButton subclass, inflatable from XML, that adds no behaviour.
 */
package com.bribedex.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
