package com.alvanex.lib.printer.file.roll;

import java.io.File;

/**
 * 日志文件滚动策略定义。用户决定何种情况下需要产生新的日志文件用于写入；
 */

public interface FileRollPolicy {

    /**
     * 传入需要记录日志的文件，由用户指定是否需要滚动该文件用于记录更多的日志；
     *
     * @param file 需要记录日志的文件
     * @return 返回是否需要滚动日志文件
     */
    boolean shouldRoll(File file);
}
