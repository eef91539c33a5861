package com.bribedex.bribedex.app.tabs;

import com.bribedex.lifetronschatlib.chat.UserSessionManager;

/**
 * The chat's cached data on this device.
 */
public class ChatManager {

    /** Stops keeping the signed-in user's chats in the local database cache. */
    public static void clearCache() {
        UserSessionManager.getInstance().syncChatData(false);
    }
}
