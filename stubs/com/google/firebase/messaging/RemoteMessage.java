// Stand-in for Firebase Cloud Messaging's RemoteMessage: a pushed message holding a data map and,
// when sent with one, a notification's title and body. It is read from the extras of the intent
// that delivers it ("gcm.notification.title" and "gcm.notification.body" for the notification,
// every other string extra as data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        String title = null;
        String body = null;
        boolean hasNotification = false;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (key.equals("gcm.notification.title")) {
                title = (String) value;
                hasNotification = true;
            } else if (key.equals("gcm.notification.body")) {
                body = (String) value;
                hasNotification = true;
            } else if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        notification = hasNotification ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message was sent without a notification. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
