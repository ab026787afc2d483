// Stand-in for the VK SDK. The login screen is another app's activity, started for a result; it
// puts the signed-in user in its result intent as the extras "access_token" and "user_id" (an
// int). A cancelled screen, or a result without a token, fails the login.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VK {
    /** The request code of the login screen. */
    private static final int LOGIN_REQUEST_CODE = 282;

    private static final List<VKTokenExpiredHandler> sExpiredHandlers = new ArrayList<>();
    /**
     * Memory only, unlike VK, which persists the session.
     */
    private static VKAccessToken sToken;

    public static void initialize(Context context) {
        Log.i("VK", "initialize " + context.getPackageName());
    }

    public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
        // Stored but never called here; VK calls them when the token expires.
        sExpiredHandlers.add(handler);
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase());
        }
        activity.startActivityForResult(new Intent("com.vk.api.LOGIN").putStringArrayListExtra("scopes", names),
                LOGIN_REQUEST_CODE);
    }

    /** Returns false for a result that is not the VK login screen's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            callback.onLoginFailed(new VKAuthException(resultCode == Activity.RESULT_OK ? "no access token" : "cancelled"));
        } else {
            sToken = new VKAccessToken(data.getStringExtra("access_token"), data.getIntExtra("user_id", 0));
            callback.onLogin(sToken);
        }
        return true;
    }

    /** Whether a login's session is held; it lasts until logout, as VK keeps it across restarts. */
    public static boolean isLoggedIn() {
        return sToken != null;
    }

    public static void logout() {
        sToken = null;
    }
}
