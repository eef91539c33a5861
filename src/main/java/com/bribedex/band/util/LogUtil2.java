package com.bribedex.band.util;

import android.content.Context;
import android.os.Environment;

import com.c.a.a.c;
import com.c.a.e_2;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logging facade; init must run before any info, debug, warn or error call.
 */
public class LogUtil2 {
    private static boolean enabled=true;
    private static String logDir;
    public static void init(Context context){
        // Uses external storage when mounted, otherwise the app's private files directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            logDir = Environment
                    .getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "Wristy" + File.separator
                    + "Logs";
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "Wristy" + File.separator
                    + "Logs";
        }
        // Disk logging with outdated files filtered out, so files from earlier days are treated as
        // expired.
        com.c.a.e.a.a_2 diskLogStrategy = new com.c.a.e.a.a_2.a_3(logDir).a(new com.c.a.e.a.b.a_2("WristyDemo"))
                .a(new OutdatedFileFilter()).a(new c("{d yyyy-MM-dd HH:mm:ss} {l}/{t}: {m}")).a();
        e_2.a(new com.c.a.a_2.a_3().a("WristyDemo").a(2).a(), new com.c.a.e.a_2(), diskLogStrategy);
    }

    public static void info(String content) {
        e_2.a(content);
    }

    public static void debug(String content) {
        e_2.b(content);
    }

    public static void warn(String content) {
        e_2.c(content);
    }

    public static void error(String content) {
        e_2.d(content);
    }

    /**
     * Writes the full stack trace at info level, only while enabled is true.
     */
    public static void logException(Exception e) {
        if (enabled) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            info(sw.toString());
        }
    }
}
