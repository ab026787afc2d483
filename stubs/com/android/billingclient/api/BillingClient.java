// Stand-in for Google Play Billing's client. No Play Store is here to take payment, so a billing
// flow ends unpaid (USER_CANCELED) unless a test has called approveNextPurchase() first. A paid
// flow makes a purchase that the account owns until it is consumed; the owned purchases belong to
// the account, so every client sees them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> sOwned = new CopyOnWriteArrayList<>();
    private static final AtomicInteger sOrderCount = new AtomicInteger();
    private static volatile boolean sNextPurchasePaid;

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The test's own call: the next billing flow is paid instead of cancelled. */
    public static void approveNextPurchase() {
        sNextPurchasePaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Does nothing here, and build() accepts a client without it; in Play Billing, build()
         * throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Connects at once and reports OK before returning, on the caller's thread; Play Billing
        // binds to the Play Store service and reports setup later.
        mReady = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!mReady) {
            listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.mSkus) {
            details.add(new SkuDetails(sku));
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /**
     * The listener is called before this returns; in Play Billing it is called only after the
     * purchase screen closes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.mSkuDetails.getSku();
        for (Purchase owned : sOwned) {
            if (owned.getSkus().contains(sku)) {
                mListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                return result(BillingResponseCode.OK);
            }
        }
        if (!sNextPurchasePaid) {
            mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }
        sNextPurchasePaid = false;
        try {
            Purchase purchase = makePurchase(sku, params);
            sOwned.add(purchase);
            mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            return result(BillingResponseCode.OK);
        } catch (JSONException | NoSuchAlgorithmException e) {
            return new BillingResult(BillingResponseCode.ERROR, e.toString());
        }
    }

    private Purchase makePurchase(String sku, BillingFlowParams params) throws JSONException, NoSuchAlgorithmException {
        String json = new JSONObject()
                .put("orderId", "GPA." + (1000 + sOrderCount.incrementAndGet()))
                .put("packageName", mContext.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", Purchase.PURCHASED)
                .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                .put("quantity", 1)
                .put("obfuscatedAccountId", params.mObfuscatedAccountId)
                .put("obfuscatedProfileId", params.mObfuscatedProfileId)
                .toString();
        // No Play key signs here: the signature is the Base64 SHA-256 digest of the JSON.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes());
        return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
    }

    /**
     * skuType is ignored and every owned purchase comes back; Play Billing returns only purchases
     * of the given type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED),
                new ArrayList<>(sOwned));
    }

    /**
     * Consumes whether or not the client is connected; Play Billing answers SERVICE_DISCONNECTED
     * when it is not.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        for (Purchase owned : sOwned) {
            if (owned.getPurchaseToken().equals(params.mPurchaseToken) && sOwned.remove(owned)) {
                listener.onConsumeResponse(result(BillingResponseCode.OK), params.mPurchaseToken);
                return;
            }
        }
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.mPurchaseToken);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }
}
