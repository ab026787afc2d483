// Stand-in for the Facebook SDK's LoginManager. The login screen is another app's activity,
// started for a result; it puts the signed-in user in its result intent as the extras
// "access_token" and "user_id". A cancelled screen gives onCancel, a result without a token
// onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** The request code of the login screen. */
    private static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra("access_token") == null) {
                callback.onError(new FacebookException("The login screen returned no access token"));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the token; the real SDK also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
