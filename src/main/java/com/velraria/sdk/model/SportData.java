/*
 * Holds one day's step totals as strings and orders entries by date. Only the date takes part in
 * comparison; count, duration, distance and calories are kept as text and never parsed.
 */
package com.velraria.sdk.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 运动记录
 */

public class SportData implements Comparable {

    public String date;
    public String count;
    public String duration;
    public String distance;
    public String calories;

    @Override
    public int compareTo(Object another) {
        return compareByDate((SportData) another);
    }

    @Override
    public String toString() {
        return "DailyStep{" +
                "date='" + date + '\'' +
                ", count='" + count + '\'' +
                ", duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", calories='" + calories + '\'' +
                '}';
    }

    /**
     * Works like the heart rate parser: a fresh US-locale formatter on each call, and null plus a
     * printed stack trace when the text does not parse.
     */
    public Calendar parseDate(String dateTime, String patten) {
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

    /**
     * Compares to the day with the pattern yyyy-MM-dd. Two entries from the same day give 0, an
     * earlier day gives -1 and a later one 1, so sorting puts dates in ascending order.
     */
    public int compareByDate(SportData another) {
        Calendar cal1 = parseDate(this.date, "yyyy-MM-dd");
        Calendar cal2 = parseDate(another.date, "yyyy-MM-dd");

        return cal1.getTime().getTime() > cal2.getTime().getTime() ? 1 :
                (cal1.getTime().getTime() < cal2.getTime().getTime() ? -1 : 0);
    }
}
