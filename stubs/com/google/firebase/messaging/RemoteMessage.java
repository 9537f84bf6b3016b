package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Small replacement for the Firebase client's message, made from the Bundle that a delivery
 * carries: "from", the notification's "gcm.notification.title" and "gcm.notification.body", and
 * the rest as data.
 */
public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only "from" and "gcm.notification." keys are left out here; the real getData also
            // drops other "google." and "gcm." keys, "message_type" and "collapse_key".
            if (!key.equals("from") && !key.startsWith(NOTIFICATION_PREFIX) && value != null) {
                data.put(key, value.toString());
            }
        }
        String title = bundle.getString(NOTIFICATION_PREFIX + "title");
        String body = bundle.getString(NOTIFICATION_PREFIX + "body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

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
