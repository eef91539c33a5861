/*
 * Asks for a roll once the file is larger than maxSize bytes; a file of exactly maxSize does not
 * roll.
 */
package com.alvanex.lib.printer.file.roll;

import java.io.File;

/**
 * 日志文件最大长度滚动策略。当文件大小超过最大长度时会产生新文件用于记录日志；
 */

public class SizeRollPolicy implements FileRollPolicy {

    private long maxSize;

    public SizeRollPolicy(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldRoll(File file) {
        return file.length() > maxSize;
    }
}
