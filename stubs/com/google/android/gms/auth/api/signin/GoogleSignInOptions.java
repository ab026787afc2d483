// Stand-in for Google sign-in's options: which account data the sign-in screen is asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    final boolean mRequestEmail;
    final String mServerClientId;

    private GoogleSignInOptions(boolean requestEmail, String serverClientId) {
        mRequestEmail = requestEmail;
        mServerClientId = serverClientId;
    }

    public static class Builder {
        private boolean mRequestEmail;
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mRequestEmail = options.mRequestEmail;
            mServerClientId = options.mServerClientId;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mRequestEmail, mServerClientId);
        }
    }
}
