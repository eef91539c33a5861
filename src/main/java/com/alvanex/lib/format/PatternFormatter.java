package com.alvanex.lib.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats a record by a pattern: {d date-format} is the current time, {l} the level letter,
 * {t} the tag and {m} the message.
 */
public class PatternFormatter implements LogFormatter {

    /**
     * Captures the date format between "{d " and the closing brace.
     */
    private static final Pattern DATE = Pattern.compile("\\{d ([^}]*)\\}");
    /**
     * Indexed by Log's level numbers: VERBOSE 2 is 'V' up to ASSERT 7 'A'; 0 and 1 are no level,
     * hence '?'.
     */
    private static final String LEVELS = "??VDIWEA";

    private final String pattern;

    public PatternFormatter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence format(int level, String tag, String message) {
        String line = pattern;
        Matcher date = DATE.matcher(line);
        // Only the first date placeholder's format is used; identical copies of it get the same
        // time, other date formats stay as written.
        if (date.find()) {
            // SimpleDateFormat is not thread-safe, so each call builds its own; an invalid format
            // throws IllegalArgumentException.
            String now = new SimpleDateFormat(date.group(1), Locale.US).format(new Date());
            line = line.replace(date.group(), now);
        }
        // Numbers outside the table print '?' instead of throwing.
        char levelLetter = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        // String.valueOf writes a null tag or message as "null".
        return line.replace("{l}", String.valueOf(levelLetter))
                .replace("{t}", String.valueOf(tag))
                .replace("{m}", String.valueOf(message));
    }
}
