// Stand-in for Google sign-in's entry point. The sign-in screen puts the account in its result
// intent as the extras "id" and "idToken"; a result without them is a cancelled sign-in. The
// signed-in account is kept, as Play services keeps it across restarts, until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Google sign-in's status code for a sign-in the user did not finish. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Memory only, unlike Play services, which keeps the account across restarts.
     */
    static GoogleSignInAccount sLastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        sLastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"));
        return new Task<>(sLastAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }
}
