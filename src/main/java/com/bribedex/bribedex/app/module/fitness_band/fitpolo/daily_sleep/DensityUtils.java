package com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to whole pixels for the screen of the given context, rounding to the
 * nearest pixel.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel rather than truncating, so 1 dp at density 1.5 (1.5 px) becomes
     * 2 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * sp also follows the user's font-size setting, so the result changes when the system text
     * size changes.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
