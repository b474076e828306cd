/*
 * Runs the three Play Billing steps of a one-time purchase: querying in-app products, launching
 * the purchase page and consuming a bought item. Every method fetches the client from
 * GoogleBillingManager at call time and keeps no state of its own. Each result goes through
 * BillingNotifier to the listener passed in, and errors from launching or consuming arrive as
 * notifyPurchasesUpdated with a null purchase list.
 */
package com.google.android.gms.samples.pay.googlePay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works on GoogleBillingManager's client. Like BillingNotifier, each call takes the listener to
 * notify.
 */
public class GoogleBillHelper {

    /** 查询商品：in-app products of the given ids */
    public void onQueryProductDetails(GoogleBillingListener listener, String... productIds) {
        // Every id is queried as an INAPP product, so subscription ids are not requested as such.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        GoogleBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(params,
                (billingResult, productDetailsList) -> {
                    System.out.println("支付--查询商品--" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    // The response code is only printed, and the list goes to the listener
                    // whatever the code is.
                    BillingNotifier.notifyProductDetails(listener, productDetailsList);
                });
    }

    /** 打开支付页面 */
    public void onOpenGooglePlay(GoogleBillingListener listener, Activity activity, ProductDetails productDetails) {
        // The purchase page covers exactly one product.
        List<BillingFlowParams.ProductDetailsParams> paramsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
        BillingResult billingResult = GoogleBillingManager.getInstance().getBillingClient().launchBillingFlow(activity, params);
        // Only a failed launch is reported here. After a successful launch, the purchase result
        // arrives later through the client's purchases listener, not from this method.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BillingNotifier.notifyPurchasesUpdated(listener, billingResult, null);
        }
    }

    /** 消耗商品 */
    public void onConsumeAsync(GoogleBillingListener listener, Purchase purchase) {
        // Consumption is keyed by the purchase token.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        GoogleBillingManager.getInstance().getBillingClient().consumeAsync(params, (billingResult, purchaseToken) -> {
            // On success the listener gets the signature and original JSON, wrapped in CocosCBData
            // and turned into a string. On failure the code goes to notifyPurchasesUpdated with a
            // null list, which in AppActivity's listener leads to payFail.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                BillingNotifier.notifyConsumed(listener,
                        new CocosCBData(purchase.getSignature(), purchase.getOriginalJson()).toString());
            } else {
                BillingNotifier.notifyPurchasesUpdated(listener, billingResult, null);
            }
        });
    }
}
