/*
 * Holds one heart rate reading, with its time and value as strings. Sorting orders readings by
 * time to the minute; the value plays no part in the order.
 */
package com.velraria.sdk.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 心率记录
 */

public class HeartRateData implements Comparable {

    public String time;
    public String value;

    @Override
    public int compareTo(Object another) {
        return compareByTime((HeartRateData) another);
    }

    /**
     * Parses both times with the same pattern and compares their millisecond values: an earlier
     * reading gives -1, a later one 1, and the same minute 0.
     */
    public int compareByTime(HeartRateData another) {
        Calendar cal1 = parseTime(this.time, "yyyy-MM-dd HH:mm");
        Calendar cal2 = parseTime(another.time, "yyyy-MM-dd HH:mm");

        return cal1.getTime().getTime() > cal2.getTime().getTime() ? 1 : (cal1.getTime().getTime() < cal2.getTime().getTime() ? -1 : 0);
    }

    /**
     * Builds a new US-locale formatter on each call; returns null after printing the stack trace
     * when the text does not parse.
     */
    public Calendar parseTime(String dateTime, String patten) {
        SimpleDateFormat format = new SimpleDateFormat(patten, Locale.US);
        Calendar calendar = null;
        try {
            Date date = format.parse(dateTime);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
            calendar = null;
        }

        return calendar;
    }

    @Override
    public String toString() {
        return "HeartRate{" +
                "time='" + time + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
