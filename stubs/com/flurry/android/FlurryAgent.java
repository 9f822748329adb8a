package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for FlurryAgent of the outside analytics SDK: sends nothing, only logs each call.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void setVersionName(String versionName) {
        Log.d(TAG, "setVersionName " + versionName);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "onStartSession " + context.getClass().getSimpleName());
    }

    public static void onPageView() {
        Log.d(TAG, "onPageView");
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.d(TAG, "logEvent " + eventId + " timed=" + timed);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, "logEvent " + eventId + " " + params);
    }

    public static void endTimedEvent(String eventId) {
        Log.d(TAG, "endTimedEvent " + eventId);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession " + context.getClass().getSimpleName());
    }
}
