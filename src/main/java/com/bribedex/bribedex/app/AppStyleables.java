package com.bribedex.bribedex.app;

/**
 * The app's styleable attribute arrays, as the font views read them.
 */
public final class AppStyleables {

    public static final class Styleable {
        /**
         * The same array as R.styleable.FontFamilyFont under this name.
         */
        public static final int[] FontFamilyFont = R.styleable.FontFamilyFont;
    }
}
