package com.bribedex.bribedex.app.module.iwown;

/**
 * EventBus event on the progress of a band data sync.
 */
public class SyncDataEvent {
    private final int progress;
    private final boolean stop;

    /**
     * stop true marks the end of the sync; progress is whatever value the sender reports.
     */
    public SyncDataEvent(int progress, boolean stop) {
        this.progress = progress;
        this.stop = stop;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isStop() {
        return stop;
    }
}
