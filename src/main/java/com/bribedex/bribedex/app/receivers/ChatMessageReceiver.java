package com.bribedex.bribedex.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.lifetronschatlib.util.ChatUtils;

/**
 * Registered through ChatReceiverRegistrar while a chat with a friend is open. When a message went
 * to a friend who is not online, it asks the server to send the friend a chat push (id 1012).
 */
public class ChatMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras arrive as null and are passed to messageBody as they are.
        String senderUid = intent.getStringExtra(ChatUtils.EXTRA_SENDER_UID);
        String receiverUid = intent.getStringExtra(ChatUtils.EXTRA_RECEIVER_UID);
        String message = intent.getStringExtra(ChatUtils.EXTRA_MESSAGE);

        // Posts for every broadcast received; it makes no online check of its own.
        ApiClient.create(context, null).post(notificationEndpoint(),
                RequestBodies.messageBody(senderUid, receiverUid, message));
    }

    /**
     * The server path that sends the chat push.
     */
    protected String notificationEndpoint() {
        // Subclasses override only this path; the request body stays the same.
        return "api/chat/notify";
    }
}
