package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: it sends nothing anywhere and only keeps what the app
 * hands it (the API key, the user id and the logged events with their
 * parameters), so that a run can look at them.
 */
public final class FlurryAgent {
    private static String apiKey;
    private static String userId;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    /** Starts a new session: what the last one kept is dropped. */
    public static void init(Context context, String key) {
        apiKey = key;
        userId = null;
        events.clear();
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        events.add(eventName + " " + params);
    }

    public static void endTimedEvent(String eventName) {
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getUserId() {
        return userId;
    }

    /** Each logged event as its name, a space and its parameters. */
    public static List<String> getLoggedEvents() {
        return new ArrayList<String>(events);
    }
}
