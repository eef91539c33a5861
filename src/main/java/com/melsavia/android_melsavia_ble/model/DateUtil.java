/*
 * Gives today's date as an eight-digit string.
 */
package com.melsavia.android_melsavia_ble.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Today as "yyyyMMdd", e.g. "20180310".
     */
    public String getYyyyMMddDate() {
        // Locale.US keeps ASCII digits under any device locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
