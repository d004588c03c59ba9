// Stand-in for Firebase Analytics (not served here), written from PlatformFunc.firebaseLogEvent:
// an event is reported as one log line, tag "FirebaseAnalytics", with its parameters by name.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * Only logs the parameters, sorted by key; the real library queues the event for upload.
     */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null)
            for (String key : params.keySet())
                sorted.put(key, params.get(key));
        Log.i("FirebaseAnalytics", "logEvent(" + name + ", " + sorted + ")");
    }
}
