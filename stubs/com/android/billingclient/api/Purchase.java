// Stand-in for Google Play Billing's purchase: every field is read from the purchase's original
// JSON, which the billing stand-in wrote when the flow was paid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final int PURCHASED = 1;

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getPackageName() {
        return mJson.optString("packageName");
    }

    public List<String> getSkus() {
        return Collections.singletonList(mJson.optString("productId"));
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    /**
     * Returns the raw JSON value; Play Billing maps a raw state of 4 to PENDING and any other to
     * PURCHASED.
     */
    public int getPurchaseState() {
        return mJson.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public int getQuantity() {
        return mJson.optInt("quantity");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(mJson.optString("obfuscatedAccountId"), mJson.optString("obfuscatedProfileId"));
    }
}
