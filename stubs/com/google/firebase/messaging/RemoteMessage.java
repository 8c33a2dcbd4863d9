// Stand-in for Firebase Cloud Messaging's RemoteMessage (a Google service, not rebuilt): a
// Parcelable view of a push intent's extras. Header fields come from the keys a push intent
// carries ("google.message_id", "from", "google.to", "collapse_key", "message_type",
// "google.sent_time", "google.ttl"); the data map is every other extra whose key is not a reserved
// "google."/"gcm." key.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {
    private static final String KEY_MESSAGE_ID = "google.message_id";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "google.to";
    private static final String KEY_COLLAPSE_KEY = "collapse_key";
    private static final String KEY_MESSAGE_TYPE = "message_type";
    private static final String KEY_SENT_TIME = "google.sent_time";
    private static final String KEY_TTL = "google.ttl";

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value == null || key.startsWith("google.") || key.startsWith("gcm.")
                        || KEY_FROM.equals(key) || KEY_COLLAPSE_KEY.equals(key) || KEY_MESSAGE_TYPE.equals(key)) {
                    continue;
                }
                // Any non-null extra is turned into text here, while Firebase's own getData keeps
                // only extras whose value is a String.
                map.put(key, value.toString());
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public String getMessageId() {
        // Firebase falls back to a plain "message_id" extra when "google.message_id" is absent,
        // but this stub reads only "google.message_id" and gives null there.
        return string(KEY_MESSAGE_ID);
    }

    public String getFrom() {
        return string(KEY_FROM);
    }

    public String getTo() {
        return string(KEY_TO);
    }

    public String getCollapseKey() {
        return string(KEY_COLLAPSE_KEY);
    }

    public String getMessageType() {
        return string(KEY_MESSAGE_TYPE);
    }

    public long getSentTime() {
        return number(KEY_SENT_TIME);
    }

    public int getTtl() {
        return (int) number(KEY_TTL);
    }

    private String string(String key) {
        Object value = bundle.get(key);
        return value != null ? value.toString() : null;
    }

    /** A numeric extra, sent either as a number or as its decimal text; 0 when absent or unreadable. */
    private long number(String key) {
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        return "RemoteMessage{messageId=" + getMessageId() + ", from=" + getFrom() + ", data=" + getData() + "}";
    }
}
