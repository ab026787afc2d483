/*
 * Checks that Google Play services are usable on the device and, only then, starts an asynchronous
 * fetch of the Firebase Cloud Messaging registration token through the messaging service class.
 * getInstance returns one shared instance, and init is the only call that does any work.
 */
package com.obvifen.lib;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class FirebaseManager {
    private final String TAG = FirebaseMessagingService.class.getSimpleName();
    private static FirebaseManager instance = new FirebaseManager();
    public  static FirebaseManager getInstance(){
        if(instance == null){
            instance = new FirebaseManager();
        }
        return instance;
    }

    public FirebaseManager(){
    }
    public void init(Context ctx){

        if (isGooglePlayServiceAvailable(ctx)) {
            FirebaseMessagingService.fetchToken(ctx);
        }
    }

    private boolean isGooglePlayServiceAvailable(Context ctx) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(ctx);
        Log.i(TAG, "isGooglePlayServiceAvailable resultCode " + resultCode);
        // Any code other than SUCCESS skips the token fetch, for example when services are missing
        // or need an update.
        return resultCode == ConnectionResult.SUCCESS;
    }
}
