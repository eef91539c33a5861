package com.widget.res;

import com.bribedex.bribedex.app.R;

/**
 * The styleable attribute array that ColorArcProgressBar reads by position.
 */
public final class ArcStyleables {

    public static final class Styleable {
        /**
         * This is the same array as R.styleable, so its positions match R's attribute indices.
         */
        public static final int[] ColorArcProgressBar = R.styleable.ColorArcProgressBar;
    }
}
