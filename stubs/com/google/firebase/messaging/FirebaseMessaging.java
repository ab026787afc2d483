// Stand-in for Firebase Cloud Messaging: with no server to register with, the registration token
// is made once on this device and kept for the process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    /**
     * Real tokens persist across restarts.
     */
    private final String mToken = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<String> getToken() {
        return new Task<>(mToken, null);
    }
}
