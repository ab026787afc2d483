// Stand-in for the VK SDK's login failure.
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    private final String mAuthError;

    public VKAuthException(String authError) {
        super(authError);
        mAuthError = authError;
    }

    public String getAuthError() {
        return mAuthError;
    }
}
