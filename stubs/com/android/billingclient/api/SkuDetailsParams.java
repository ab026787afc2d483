// Stand-in for Google Play Billing's product query: which products.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final List<String> mSkus;

    private SkuDetailsParams(List<String> skus) {
        mSkus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> mSkus;

        public Builder setSkusList(List<String> skus) {
            mSkus = skus;
            return this;
        }

        /** Only in-app products are sold here, so the type changes nothing. */
        public Builder setType(String type) {
            return this;
        }

        /**
         * The library's build() throws without a type or a list; this one doesn't.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkus);
        }
    }
}
