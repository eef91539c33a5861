/*
 * Returns the name given at construction and reports no rotation, so the file writer generates the
 * name once and keeps appending to it.
 */
package com.alvanex.lib.printer.file.naming;

/**
 * 固定名称文件生成器，用于生成固定名称的日志文件；
 */

public class FixedFileNamer implements FileNameGenerator {

    private final String fixedName;

    public FixedFileNamer(String fixedName) {
        this.fixedName = fixedName;
    }

    @Override
    public boolean isRotating() {
        return false;
    }

    @Override
    public String generateName(int level, long timeInMillis) {
        return fixedName;
    }

}
