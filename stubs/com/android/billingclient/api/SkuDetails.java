// Stand-in for Google Play Billing's details of a product on sale.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;

    /**
     * Takes the product id, where the library's constructor parses JSON.
     */
    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
