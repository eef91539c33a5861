/*
 * Holds one raw record with its priority, titles and byte payload; comparison sorts by descending
 * priority.
 */
package com.velraria.sdk.model;

import java.io.Serializable;

/**
 * 文件: RawRecord.java
 * 描述：原始数据记录
 */

public class RawRecord implements Serializable, Comparable {
    public int priority;
    public String title;
    public String subtitle;
    public byte[] payload;

    @Override
    public int compareTo(Object another) {
        RawRecord other = (RawRecord) another;
        return compareByPriority(other);
    }

    /**
     * Reverses the natural order: priority 5 against 2 gives -1, so sorting puts 5 first; equal
     * priorities give 0.
     */
    public int compareByPriority(RawRecord another) {
        int result;

        if (this.priority > another.priority) {
            result = -1;
        } else if (this.priority < another.priority) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
