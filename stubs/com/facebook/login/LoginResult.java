// Stand-in for the Facebook SDK's login result.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Token only; the SDK's also holds permissions.
 */
public class LoginResult {
    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{userId=" + mAccessToken.getUserId() + "}";
    }
}
