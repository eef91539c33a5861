package com.bribedex.bribedex.app.receivers;

/**
 * Registered through ChatReceiverRegistrar while a chat with a trusted organisation is open. When
 * a message went to the organisation while it was not online, it asks the server to send the
 * organisation's members a chat push (id 1013).
 */
public class OrgChatMessageReceiver extends ChatMessageReceiver {

    @Override
    protected String notificationEndpoint() {
        // Only the path differs from a friend chat; the extras and body are the same.
        return "api/trustedorg/chat/notify";
    }
}
