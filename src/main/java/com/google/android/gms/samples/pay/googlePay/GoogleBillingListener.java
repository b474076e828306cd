/*
 * Callback contract for billing results: a consumed purchase reported by a string key, purchase
 * updates with their BillingResult, and loaded product details.
 */
package com.google.android.gms.samples.pay.googlePay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GoogleBillingListener {
    void onConsumeSus(String orderInfo);
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    void onProductDetailsSus(List<ProductDetails> productDetailsResults);
}
