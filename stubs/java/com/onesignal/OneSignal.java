package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stands in for the OneSignal push SDK (the served versions have another API). No push service
 * runs here: it keeps the handler registered at init and the tags sent, and a run delivers an
 * opened notification with openNotification, as the push service would.
 */
public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    private static NotificationOpenedHandler notificationOpenedHandler;
    private static JSONObject tags = new JSONObject();

    private OneSignal() {}

    /**
     * Starts with no tags sent, as a new app process does.
     */
    public static synchronized Builder startInit(Context context) {
        tags = new JSONObject();
        return new Builder();
    }

    /**
     * Adds the keys to the tags sent so far; a key put with a null value is dropped by JSONObject.
     */
    public static synchronized void sendTags(JSONObject keyValues) {
        Iterator<String> keys = keyValues.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                tags.put(key, keyValues.get(key));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The tags sent so far (for a run on this machine).
     */
    public static synchronized JSONObject getSentTags() {
        return tags;
    }

    /**
     * Delivers an opened notification to the handler registered at init, as the push service
     * does when the user taps one. Does nothing before init.
     */
    public static void openNotification(String message, JSONObject additionalData, boolean isActive) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(message, additionalData, isActive);
        }
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = handler;
        }
    }
}
