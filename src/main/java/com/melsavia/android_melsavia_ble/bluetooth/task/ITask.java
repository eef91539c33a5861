package com.melsavia.android_melsavia_ble.bluetooth.task;

/**
 * A unit of work for the background write thread.
 */
public interface ITask {
    /**
     * Called by the background write thread. The task stays queued until removeTask.
     */
    void task();
}
