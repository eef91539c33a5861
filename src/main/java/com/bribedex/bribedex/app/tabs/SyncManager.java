package com.bribedex.bribedex.app.tabs;

import com.bribedex.webservices.AllFriendListItem;

import java.util.ArrayList;

/**
 * The friends list last synced from the server, shared by the friends tabs.
 */
public class SyncManager {

    /**
     * Shared by all friend tabs. Null means load on the next view; an empty list means loaded with
     * no friends.
     */
    private static ArrayList<AllFriendListItem> friends = null;

    /** The synced friends, or null when they have to be loaded. */
    static ArrayList<AllFriendListItem> getFriends() {
        return friends;
    }

    static void setFriends(ArrayList<AllFriendListItem> synced) {
        friends = synced;
    }

    /**
     * The next friends tab to build its view requests the list again.
     */
    public static void clearCache() {
        friends = null;
    }
}
