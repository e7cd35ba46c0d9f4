// Stand-in for Firebase Cloud Messaging's RemoteMessage: the real SDK receives messages from
// Google's servers through Google Play services, neither of which is reachable here. A message
// only holds what it is built with; the public constructors let the push host or a test make one.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A data-only message (no notification payload). */
    public RemoteMessage(Map<String, String> data) {
        this(data, null, null);
    }

    /**
     * A message with a data payload and, if title or body is not null, a notification payload
     * carrying them.
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    /** Never null; empty when the message has no data payload. */
    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification payload. */
    public Notification getNotification() {
        return notification;
    }

    /**
     * Holds only a title and body, while the real Notification also carries fields such as icon,
     * sound and click action.
     */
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
