// Stand-in for Firebase Cloud Messaging (not served here): no push messages arrive on their own.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message's data payload. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
