/*
 * Supplies a file writer's fallback parts, with each call returning a new object: a fixed "log"
 * file name, rolling by size, and a line pattern holding date, level letter, tag and message.
 */
package com.alvanex.lib.internal;

import com.alvanex.lib.format.LogFormatter;
import com.alvanex.lib.format.PatternFormatter;
import com.alvanex.lib.printer.file.naming.FileNameGenerator;
import com.alvanex.lib.printer.file.naming.FixedFileNamer;
import com.alvanex.lib.printer.file.roll.FileRollPolicy;
import com.alvanex.lib.printer.file.roll.SizeRollPolicy;

/**
 * What a file writer uses for any part its builder was not given.
 */
public class LogDefaults {

    public static FileNameGenerator defaultFileNameGenerator() {
        return new FixedFileNamer("log");
    }

    public static FileRollPolicy defaultRollPolicy() {
        return new SizeRollPolicy(1024 * 1024);
    }

    public static LogFormatter defaultFormatter() {
        // With INFO (4), the {l} slot becomes I, the fifth letter of PatternFormatter's level
        // table, and the date part follows SimpleDateFormat's 24-hour pattern.
        return new PatternFormatter("{d yyyy-MM-dd HH:mm:ss} {l}/{t}: {m}");
    }
}
