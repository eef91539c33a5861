/*
 * Turns epoch timestamps into display text: a relative "Online" or "Offline" status from a server
 * time, plus date strings formatted with a given pattern. Every method is static and each call
 * builds its own Calendar and SimpleDateFormat, so no state is shared between calls and no call
 * order is needed. Most methods format in the device's default time zone. Logging goes through
 * Logger, whose methods do nothing.
 */
package com.bribedex.bribedex.app.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Sorts the age of serverTime (epoch millis) into buckets. Ages under 11 minutes count as
     * Online and older ones as Offline. A month is taken as 30 days and a year as 360 days.
     * Integer division truncates, so a difference of 150000 ms falls under 11 minutes and gives
     * "Online, 2 minutes ago", while 700000 ms gives "Offline, 11 minutes ago".
     */
    public static String getOnlineStatus(long serverTime) {

        // The epoch value of a Calendar does not depend on its zone, so localTime is simply the
        // current time in millis.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long localTime = c.getTimeInMillis();
        Logger.logMessage("Trustee Status: Server time: " + serverTime + "  DateTime:" + new Date(serverTime).toString());
        Logger.logMessage("Trustee Status: Local time: " + localTime + "  DateTime:" + new Date(localTime).toString());
        long dateDiff = (localTime - serverTime);
        // A serverTime of zero or below, or one later than now, skips every bucket and yields
        // "Offline, just now".
        if (serverTime <= localTime && serverTime > 0) {
            if (dateDiff < 60 * 1000) {
                // If completed in less than 60 seconds then show it in seconds
                return "Online, " + dateDiff / 1000 + " seconds ago";
            } else if (dateDiff < 2 * 60 * 1000) {
                return "Online, a minute ago";
            } else if (dateDiff < 11 * 60 * 1000) {
                return "Online, " + dateDiff / (60 * 1000) + " minutes ago";
            } else if (dateDiff < 60 * 60 * 1000) {
                return "Offline, " + dateDiff / (60 * 1000) + " minutes ago";
            } else if (dateDiff < 2 * 60 * 60 * 1000) {
                return "Offline, an hour ago";
            } else if (dateDiff < 24 * 60 * 60 * 1000) {
                return "Offline, " + dateDiff / (60 * 60 * 1000) + " hours ago";
            } else if (dateDiff < 48 * 60 * 60 * 1000) {
                return "Offline, Since yesterday";
            } else if (dateDiff < 30 * 24 * 60 * 60 * 1000L) {
                return "Offline, " + dateDiff / (24 * 60 * 60 * 1000) + " days ago";
            } else if (dateDiff < 2 * 30 * 24 * 60 * 60 * 1000L) {
                return "Offline, a month ago";
            } else if (dateDiff < 12 * 30 * 24 * 60 * 60 * 1000L) {
                // For example, 100 days is at least 60 days but under 360, so it is divided by a
                // 30-day month and yields "Offline, 3 months ago".
                return "Offline, " + dateDiff / (30 * 24 * 60 * 60 * 1000L) + " months ago";
            } else if (dateDiff < 2 * 12 * 30 * 24 * 60 * 60 * 1000L) {
                return "Offline, an year ago";
            } else {
                return "Offline, " + dateDiff / (12 * 30 * 24 * 60 * 60 * 1000L) + " years ago";
            }
        } else{
            return "Offline, just now";
        }
    }

    /**
     * Formats the instant as text in the default zone, then parses that text back in the same
     * default zone. The pattern keeps only whole seconds, so the result carries no milliseconds.
     * On any exception it returns -1.
     */
    public static long convertToLocalMillis(long milliSeconds)
    {
        long localTimeInMillis=-1L;
        try {
            Date d = new Date(milliSeconds);
            // Convert from GMT to Local time
            DateFormat sdftimezone = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
            DateFormat sdfGMT = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
            TimeZone tz = TimeZone.getTimeZone("GMT");
            sdftimezone.setTimeZone(TimeZone.getTimeZone(Calendar.getInstance().getTimeZone().getID()));
            sdfGMT.setTimeZone(tz);
            Logger.logMessage("Trustee Status: GMT Time: " + sdfGMT.format(d));
            Logger.logMessage("Trustee Status: Local Time: "+ Calendar.getInstance().getTimeZone().getID()+" Time: "+sdftimezone.format(d));
            localTimeInMillis = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a").parse(sdftimezone.format(d)).getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return localTimeInMillis;
    }
    /**
     * Multiplies the seconds by 1000 and formats the result with outFormat in the default zone and
     * locale. For example, 0 with "yyyy" gives "1970" at GMT or east of it, and "1969" in zones
     * west of GMT.
     */
    public static String formatEpochSeconds(long epochSeconds, String outFormat) {

        TimeZone tzone = Calendar.getInstance().getTimeZone();

        String timezone = tzone.getDisplayName();

        Logger.logInfo("Time zone: ",timezone);

        SimpleDateFormat dateFormat = new SimpleDateFormat(outFormat);

        dateFormat.setTimeZone(tzone);

        String dateString = dateFormat.format(new Date(epochSeconds * 1000));

        return dateString;
    }

    /**
     * Works like formatEpochSeconds but takes millis as they are, with no scaling.
     */
    public static String formatEpochMillis(long epochMillis, String outFormat) {

        TimeZone tzone = Calendar.getInstance().getTimeZone();

        String timezone = tzone.getDisplayName();

        Logger.logInfo("Time zone: ",timezone);

        SimpleDateFormat dateFormat = new SimpleDateFormat(outFormat);

        dateFormat.setTimeZone(tzone);

        String dateString = dateFormat.format(new Date(epochMillis));

        return dateString;
    }

    /**
     * Integer division truncates toward zero, so 1999 gives 1 and -1500 gives -1.
     */
    public static long millisToSeconds(long dateMillis) {
        return dateMillis / 1000;
    }

    /**
     * Uses the default zone with a fixed US locale. SimpleDateFormat accepts the long as a Number,
     * so 0 gives "01-01-1970" at GMT.
     */
    public static String formatDate(long dateMillis) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return format.format(dateMillis);
    }

    /**
     * The Calendar only carries epochSeconds * 1000 through to the formatter. Any exception, such
     * as one from an invalid outFormat pattern, is printed and null is returned.
     */
    public static String formatEpochSecondsUtc(long epochSeconds, String outFormat) {
        Calendar calendar = null;

        String resultDate = null;
        try {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            calendar.setTimeInMillis(epochSeconds * 1000);

            SimpleDateFormat dateFormat = new SimpleDateFormat(outFormat);

            resultDate = dateFormat.format(calendar.getTimeInMillis()).toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return resultDate;
    }
}
