/*
 * Queues BLE write tasks and runs them in FIFO order on one daemon thread, which sleeps
 * WRITE_GAP_MILLIS after each task. The queue's own monitor guards every access and is what the
 * worker waits on. addTask, addAllTask and wakeUp notify that monitor, so the worker rechecks at
 * once instead of after RECHECK_MILLIS. The worker takes a task only while the queue is non-empty
 * and BleService reports a connected band, so tasks queued while disconnected stay queued. The
 * first getInstance call builds the singleton and so starts the thread.
 */
package com.melsavia.blemidautumn.task;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

import java.util.LinkedList;
import java.util.List;

/**
 * The BLE write queue. One background thread runs the tasks in order, one every
 * WRITE_GAP_MILLIS, while a band is connected; otherwise the tasks wait. wakeUp() makes the
 * thread look at the queue again at once, as adding a task does.
 */
public class BackgroundThreadManager {
    private static final long WRITE_GAP_MILLIS = 100;
    /**
     * Upper bound on each wait, so a band that connects without any wakeUp call is still noticed
     * within about a second.
     */
    private static final long RECHECK_MILLIS = 1000;

    private static BackgroundThreadManager instance;

    private final LinkedList<ITask> queue = new LinkedList<>();

    private BackgroundThreadManager() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTasks();
            }
        }, "BleWriteThread");
        // Daemon, so this endless worker loop does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized BackgroundThreadManager getInstance() {
        if (instance == null) {
            instance = new BackgroundThreadManager();
        }
        return instance;
    }

    public void addTask(BleWriteDataTask task) {
        synchronized (queue) {
            queue.add(task);
            queue.notifyAll();
        }
    }

    public void addAllTask(List<ITask> tasks) {
        synchronized (queue) {
            queue.addAll(tasks);
            queue.notifyAll();
        }
    }

    public void addWriteData(Context context, byte[] data) {
        addTask(new BleWriteDataTask(context, data));
    }

    public int getQueueSize() {
        synchronized (queue) {
            return queue.size();
        }
    }

    public void clearQueue() {
        synchronized (queue) {
            queue.clear();
        }
    }

    public void wakeUp() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    private static boolean bandConnected() {
        IBle ble = BleService.getRunningBle();
        return ble != null && ble.isConnected();
    }

    private void runTasks() {
        while (true) {
            ITask task;
            try {
                synchronized (queue) {
                    // A loop rather than an if, so both conditions are tested again after every
                    // notify or timeout; the connection state is read while the queue lock is
                    // held.
                    while (queue.isEmpty() || !bandConnected()) {
                        queue.wait(RECHECK_MILLIS);
                    }
                    task = queue.poll();
                }
                // Runs outside the lock, so callers adding tasks never wait behind a write in
                // progress.
                task.task();
                Thread.sleep(WRITE_GAP_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the worker for good; nothing here starts another thread.
                return;
            }
        }
    }
}
