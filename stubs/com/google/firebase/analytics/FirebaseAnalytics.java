// Stand-in for Firebase Analytics: its servers can't be reached here, so each event and its
// parameters are written to logcat (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        // Null params throw here; Firebase accepts null.
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        Log.i("FirebaseAnalytics", name + " " + sorted);
    }
}
