package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Stands in for the Flurry analytics SDK (the served versions lack onStartSession(Context,
 * String)). Nothing is sent: every call is a no-op.
 */
public final class FlurryAgent {

    private FlurryAgent() {}

    public static void setCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {}

    public static void onStartSession(Context context, String apiKey) {}

    public static void onEndSession(Context context) {}

    public static void logEvent(String eventId) {}

    public static void logEvent(String eventId, Map<String, String> parameters) {}
}
