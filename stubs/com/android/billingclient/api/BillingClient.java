// Stands in for Play Billing's client: a store with no payment service, so a purchase is unpaid unless a test marks it paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Completes every connection at once, answers product queries with one entry per requested id, and
 * turns an unpaid purchase into a USER_CANCELED update, where the real client talks to the Play
 * Store service.
 */
public class BillingClient {
    private static final Set<String> paidProducts = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> ownedTokens = Collections.synchronizedSet(new HashSet<>());

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Called by tests only: the next purchase of productId is paid. */
    public static void markPaid(String productId) {
        paidProducts.add(productId);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // Accepts a null listener and a missing enablePendingPurchases() call, both of which
            // the real build() rejects with an exception.
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup here always succeeds, and onBillingServiceDisconnected is never called.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult result = connectedResult();
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.products) {
                // Every requested id is found here, even one no store lists; the real query leaves
                // unknown products out.
                found.add(new ProductDetails(product.productId, product.productType));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return connectedResult();
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!paidProducts.remove(productId)) {
            main.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        String token = UUID.randomUUID().toString();
        String json = "{\"packageName\":\"" + activity.getPackageName() + "\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\""
                + token + "\",\"quantity\":1}";
        Purchase purchase = new Purchase(json, sign(json), token);
        ownedTokens.add(token);
        main.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = !ready ? connectedResult() : ownedTokens.remove(params.purchaseToken)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private BillingResult connectedResult() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /** There is no store key here, so the signature is the Base64 SHA-256 digest of the purchase data. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
