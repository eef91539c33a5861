/*
 * Decides log file names; isRotating says whether to ask again before each record.
 */
package com.alvanex.lib.printer.file.naming;

/**
 * 日志文件名生成规则定义；
 */

public interface FileNameGenerator {

    boolean isRotating();

    /**
     * 文件名生成规则定义
     */
    String generateName(int level, long timeInMillis);
}
