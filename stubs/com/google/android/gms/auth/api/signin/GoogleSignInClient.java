// Stand-in for Google sign-in's client: the sign-in screen is another app's activity, started
// from the intent given here; signing out has no server to tell, so it completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("serverClientId", mOptions.mServerClientId)
                .putExtra("requestEmail", mOptions.mRequestEmail);
    }

    /**
     * Done at once; real sign-out is asynchronous.
     */
    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return new Task<>(null, null);
    }
}
