package com.bribedex.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend replacement's notification inboxes, one per server: what one account's action
 * leaves for another (a panic alert, an invitation...), listed by the notifications endpoint.
 * A notification is a JSON object in the keys of the app's NotificationListItem ("alert_id",
 * "user_id" of the sender, "display_name", "message", "alert_type_id", "last_update" in epoch
 * seconds...); add() gives it an "alert_id" when it has none.
 */
public class Inbox {

    private static final Map<BackendServer, Inbox> INBOXES = new WeakHashMap<>();

    private final Map<Integer, List<JSONObject>> notifications = new HashMap<>();
    private long lastAlertId = 0;

    /** The inbox of the given server. */
    public static synchronized Inbox of(BackendServer server) {
        Inbox inbox = INBOXES.get(server);
        if (inbox == null) {
            inbox = new Inbox();
            INBOXES.put(server, inbox);
        }
        return inbox;
    }

    /** Leaves the notification in the inbox of the account toAccountId. */
    public synchronized void add(int toAccountId, JSONObject notification) throws Exception {
        if (!notification.has("alert_id")) {
            notification.put("alert_id", ++lastAlertId);
        }
        List<JSONObject> list = notifications.get(toAccountId);
        if (list == null) {
            list = new ArrayList<>();
            notifications.put(toAccountId, list);
        }
        list.add(notification);
    }

    /** The notifications in the account's inbox, oldest first (the list is a copy). */
    public synchronized List<JSONObject> list(int accountId) {
        List<JSONObject> list = notifications.get(accountId);
        return list != null ? new ArrayList<>(list) : new ArrayList<JSONObject>();
    }
}
