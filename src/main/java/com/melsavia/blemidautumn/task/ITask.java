package com.melsavia.blemidautumn.task;

/**
 * A unit of work for the BLE write queue.
 */
public interface ITask {
    /**
     * The write thread calls this one task at a time, WRITE_GAP_MILLIS apart.
     */
    void task();
}
