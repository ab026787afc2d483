// Stand-in for the VK SDK's access token: the token and user id the login screen returned.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final String mAccessToken;
    private final int mUserId;

    public VKAccessToken(String accessToken, int userId) {
        mAccessToken = accessToken;
        mUserId = userId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public int getUserId() {
        return mUserId;
    }
}
