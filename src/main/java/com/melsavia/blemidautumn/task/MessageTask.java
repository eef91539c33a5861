package com.melsavia.blemidautumn.task;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.BleFactory;

import java.util.Arrays;

/**
 * Sends call and SMS notifications to the band's screen.
 */
public class MessageTask {
    private static MessageTask instance;

    private final Context context;

    private MessageTask(Context context) {
        this.context = context;
    }

    public static synchronized MessageTask getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the caller's
            // activity.
            instance = new MessageTask(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Queues the message in 20-byte packets unless it has already expired at expireTime
     * (milliseconds since the epoch). type: 1 call, 2 SMS.
     */
    public void addMessage(int type, String text, long expireTime) {
        // Expiry is checked only here. A message queued in time is still sent, even if the queue
        // waits past expireTime.
        if (System.currentTimeMillis() > expireTime) {
            return;
        }
        byte[] data = BleFactory.createCommunicationInstance(context).setMessage(type, text);
        BackgroundThreadManager manager = BackgroundThreadManager.getInstance();
        // A 45-byte message becomes packets of 20, 20 and 5 bytes, added to the queue in that
        // order.
        for (int i = 0; i < data.length; i += 20) {
            BleWriteDataTask task = new BleWriteDataTask(context, Arrays.copyOfRange(data, i, Math.min(i + 20, data.length)));
            // Marks each piece as part of a split command.
            task.setFlag(false);
            manager.addTask(task);
        }
    }
}
