// Stands in for Play Billing's purchase: its data, signature and token.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    Purchase(String originalJson, String signature, String purchaseToken) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        // Kept apart from the JSON, which is where the real class reads it from.
        return purchaseToken;
    }
}
