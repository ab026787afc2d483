// Stand-in for the Facebook SDK's access token: the user id and token the login screen returned.
// The current one is kept, as the SDK keeps it across restarts, until logout.
package com.facebook;

public class AccessToken {
    /**
     * Memory only; the real SDK persists it.
     */
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
