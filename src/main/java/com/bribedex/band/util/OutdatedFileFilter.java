/*
 * Roll policy for the file logger. A log file counts as outdated once its last-modified calendar
 * day differs from today's, measured by a midnight-truncated day count.
 */
package com.bribedex.band.util;

import com.alvanex.lib.printer.file.roll.FileRollPolicy;

import java.io.File;
import java.util.Calendar;

public class OutdatedFileFilter implements FileRollPolicy {
    @Override
    public boolean shouldRoll(File file) {
        boolean outdated = false;
        long lastModified = file.lastModified();
        Calendar nowTime = Calendar.getInstance();
        Calendar lastModifiedTime = Calendar.getInstance();
        lastModifiedTime.setTimeInMillis(lastModified);
        // A file written at 23:50 and checked at 00:10 the next day gives diff 1 and rolls. A
        // missing file reports lastModified 0 and so also rolls.
        int diff = daysBetween(lastModifiedTime, nowTime);
        if (diff > 0) {
            outdated = true;
        }
        return outdated;
    }

    public static int daysBetween(Calendar early, Calendar late) {

        // Fresh calendars are set to each date at midnight so the time of day does not count.
        // Math.abs makes the argument order irrelevant, and integer division by 86,400,000 ms
        // counts whole days.
        java.util.Calendar calst = java.util.Calendar.getInstance();
        java.util.Calendar caled = java.util.Calendar.getInstance();
        calst.set(early.get(java.util.Calendar.YEAR), early.get(java.util.Calendar.MONTH), early.get(java.util.Calendar.DATE), 0, 0, 0);
        calst.set(java.util.Calendar.MILLISECOND, 0);
        caled.set(late.get(java.util.Calendar.YEAR), late.get(java.util.Calendar.MONTH), late.get(java.util.Calendar.DATE), 0, 0, 0);
        caled.set(java.util.Calendar.MILLISECOND, 0);
        //设置时间为0时
        return (int) ((Math.abs(calst.getTimeInMillis() - caled.getTimeInMillis())) / (1000 * 60 * 60 * 24));
    }
}
