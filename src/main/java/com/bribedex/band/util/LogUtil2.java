/*
 * Static logging facade. init picks a log directory and configures the Logs library with a console
 * printer and a file writer whose roll policy is OutdatedFileFilter. The level helpers forward to
 * Logs, and logException turns a stack trace into text for the info level.
 */
package com.bribedex.band.util;

import android.content.Context;
import android.os.Environment;

import com.alvanex.lib.LogConfig;
import com.alvanex.lib.Logs;
import com.alvanex.lib.format.PatternFormatter;
import com.alvanex.lib.printer.AndroidLogger;
import com.alvanex.lib.printer.file.FileLogWriter;
import com.alvanex.lib.printer.file.naming.FixedFileNamer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil2 {
    private static boolean enabled=true;
    private static String logDir;
    public static void init(Context context){
        // Logs go to external storage when it is mounted and otherwise to the app's private files
        // directory, under the same fixed subfolder either way.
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
        // The writer uses one fixed file name, asks OutdatedFileFilter whether to roll, and
        // prefixes each line with timestamp, level and tag.
        FileLogWriter diskLogStrategy = new FileLogWriter.Builder(logDir).setFileNamer(new FixedFileNamer("WristyDemo"))
                .setRollPolicy(new OutdatedFileFilter()).setFormatter(new PatternFormatter("{d yyyy-MM-dd HH:mm:ss} {l}/{t}: {m}")).build();
        Logs.init(new LogConfig.Builder().setTag("WristyDemo").setLogLevel(2).build(), new AndroidLogger(), diskLogStrategy);
    }

    public static void info(String content) {
        Logs.i(content);
    }

    public static void debug(String content) {
        Logs.d(content);
    }

    public static void warn(String content) {
        Logs.w(content);
    }

    public static void error(String content) {
        Logs.e(content);
    }

    /**
     * The whole stack trace is printed into a StringWriter and logged as one info message, only
     * while the enabled flag is true.
     */
    public static void logException(Exception e) {
        if (enabled) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            info(sw.toString());
        }
    }
}
