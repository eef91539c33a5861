package com.melsavia.android_melsavia_ble.bluetooth.task;

/**
 * Owns the write queue of the new-agreement (new protocol) bands.
 */
public class NewAgreementBackgroundThreadManager {
    private static NewAgreementBackgroundThreadManager instance;

    private final Queue<ITask> queue = new Queue<>();

    /**
     * Synchronized so every caller shares one queue.
     */
    public static synchronized NewAgreementBackgroundThreadManager getInstance() {
        if (instance == null) {
            instance = new NewAgreementBackgroundThreadManager();
        }
        return instance;
    }

    /**
     * Takes the task at the head off the queue, done or given up.
     */
    public void removeTask() {
        // Removes only the head. On an empty queue poll returns null, so nothing happens.
        queue.remove();
    }
}
