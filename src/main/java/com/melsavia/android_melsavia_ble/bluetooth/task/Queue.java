package com.melsavia.android_melsavia_ble.bluetooth.task;

import java.util.LinkedList;

/**
 * The write queue. getNew() returns the head without taking it off: a task stays at the head
 * until it is removed, so the thread can see that it is still pending.
 */
public class Queue<T> {
    private final LinkedList<T> items = new LinkedList<>();

    public synchronized T getNew() {
        // Returns null when the queue is empty; peek never throws.
        return items.peek();
    }

    public synchronized T remove() {
        // Returns null on an empty queue instead of throwing.
        return items.poll();
    }
}
