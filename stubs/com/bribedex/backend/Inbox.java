package com.bribedex.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's notifications, per account. An item is the JSON the app's notification
 * list reads (alert_id, alert_type_id, user_id, display_name, message, request_id, image_url,
 * received_on, last_update); add() gives it an alert_id and the time when it has none. list()
 * returns the unread items, newest first; mark() sets one read or unread; unreadCounts() gives
 * the counts for the home screen's badge.
 */
public class Inbox {

    private final Map<Integer, List<JSONObject>> items = new HashMap<>();
    private long nextAlertId = 1;

    public synchronized JSONObject add(int accountId, JSONObject item) throws JSONException {
        if (!item.has("alert_id")) {
            item.put("alert_id", nextAlertId++);
        }
        if (!item.has("last_update")) {
            long now = System.currentTimeMillis();
            item.put("last_update", now / 1000);
            item.put("received_on", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(now)));
        }
        item.put("is_read", false);
        List<JSONObject> list = items.get(accountId);
        if (list == null) {
            list = new ArrayList<>();
            items.put(accountId, list);
        }
        list.add(item);
        return item;
    }

    /** The account's unread items, newest first. */
    public synchronized List<JSONObject> list(int accountId) {
        List<JSONObject> unread = new ArrayList<>();
        List<JSONObject> list = items.get(accountId);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).optBoolean("is_read")) {
                    unread.add(list.get(i));
                }
            }
        }
        return unread;
    }

    /**
     * The unread counts in the keys of the app's Notifications (the home screen's badge): friend
     * requests (1005), blood requests (1008) and all others.
     */
    public synchronized JSONObject unreadCounts(int accountId) throws JSONException {
        int friends = 0;
        int blood = 0;
        int general = 0;
        for (JSONObject item : list(accountId)) {
            int type = item.optInt("alert_type_id");
            if (type == 1005) {
                friends++;
            } else if (type == 1008) {
                blood++;
            } else {
                general++;
            }
        }
        JSONObject counts = new JSONObject();
        counts.put("general", general);
        counts.put("friends", friends);
        counts.put("blood", blood);
        return counts;
    }

    /** Sets the item read or unread; false when the account has no item with this id. */
    public synchronized boolean mark(int accountId, long alertId, boolean read) throws JSONException {
        List<JSONObject> list = items.get(accountId);
        if (list != null) {
            for (JSONObject item : list) {
                if (item.optLong("alert_id") == alertId) {
                    item.put("is_read", read);
                    return true;
                }
            }
        }
        return false;
    }
}
