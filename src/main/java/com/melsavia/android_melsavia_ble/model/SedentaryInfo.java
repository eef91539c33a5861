/*
 * Collects the sedentary reminders decoded from a reply into a list of Sedentary entries, one per
 * reminder.
 */
package com.melsavia.android_melsavia_ble.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Sedentary reminders (reply 0x17). A 20-byte packet holds CALLBACK_ITEM_COUNT entries of 6
 * bytes after the 4-byte header.
 */
public class SedentaryInfo extends Result {
    /**
     * Two 6-byte entries after the 4-byte header fill 4 + 2 × 6 = 16 of the packet's 20 bytes.
     */
    public static final int CALLBACK_ITEM_COUNT = 2;

    /**
     * getList returns this list itself, so callers add entries to it directly.
     */
    private List<Sedentary> list = new ArrayList<>();

    public List<Sedentary> getList() {
        return list;
    }

    /**
     * An inner, non-static class: each entry must be created from a SedentaryInfo instance, as
     * info.new Sedentary().
     */
    public class Sedentary {
        private int repeat;
        private int start_hour;
        private int end_hour;
        private int duration;
        private int work_counts;

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public void setStart_hour(int start_hour) {
            this.start_hour = start_hour;
        }

        public void setEnd_hour(int end_hour) {
            this.end_hour = end_hour;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setWork_counts(int work_counts) {
            this.work_counts = work_counts;
        }
    }
}
