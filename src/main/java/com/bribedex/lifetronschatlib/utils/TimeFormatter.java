package com.bribedex.lifetronschatlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns a last-online time into the "last seen" text shown for a chat partner.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * @param timestamp epoch milliseconds, or null when unknown
     * @return e.g. "Last seen today at 9:41 AM", "Last seen yesterday at 9:41 AM",
     * "Last seen on 3 Mar at 9:41 AM" ("3 Mar 2016" in another year); null for a null time
     */
    public static String format(Long timestamp) {
        if (timestamp == null) {
            return null;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Going back one day across New Year gives 31 Dec of the previous year. sameDay also
        // compares the year, so that case still reads "yesterday".
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        // The time uses the device's time zone and locale, for example "9:41 AM".
        String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(then.getTime());
        if (sameDay(then, now)) {
            return "Last seen today at " + time;
        }
        if (sameDay(then, yesterday)) {
            return "Last seen yesterday at " + time;
        }
        // The year is shown only when it differs from the current year, for example "3 Mar"
        // against "3 Mar 2016".
        String datePattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "d MMM" : "d MMM yyyy";
        return "Last seen on " + new SimpleDateFormat(datePattern, Locale.getDefault()).format(then.getTime())
                + " at " + time;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
