// Stand-in for Google Play Billing's obfuscated ids that the app attached to a purchase.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String mObfuscatedAccountId;
    private final String mObfuscatedProfileId;

    AccountIdentifiers(String accountId, String profileId) {
        mObfuscatedAccountId = accountId;
        mObfuscatedProfileId = profileId;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return mObfuscatedProfileId;
    }
}
