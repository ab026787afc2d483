// Stand-in for Google Play Billing's billing flow request: the product and the app's obfuscated account and profile ids.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails mSkuDetails;
    final String mObfuscatedAccountId;
    final String mObfuscatedProfileId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId, String profileId) {
        mSkuDetails = skuDetails;
        mObfuscatedAccountId = accountId;
        mObfuscatedProfileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails mSkuDetails;
        private String mObfuscatedAccountId;
        private String mObfuscatedProfileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            mObfuscatedAccountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            mObfuscatedProfileId = profileId;
            return this;
        }

        /**
         * No SkuDetails is required here; Play Billing's build() throws when none was set.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(mSkuDetails, mObfuscatedAccountId, mObfuscatedProfileId);
        }
    }
}
