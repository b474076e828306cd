/*
 * Connects the game's native side to Google Play Billing through static entry points, and forwards
 * the login, logout and rewarded-ad calls to their helpers. onCreate must run before any of these
 * calls. It stores instance, registers billingListener with GoogleBillingManager and creates the
 * billing client that every GoogleBillHelper call fetches from the manager. triggerQueryAllGoods
 * sends product details back as JSON strings through MyJavaInterface, and
 * triggerGooglePlayPurchase opens the purchase page instead. Purchases given to onPurchasesUpdated
 * are consumed one by one. Each outcome reaches the game logic through Helper.nativeToLogic, with
 * MyJavaInterface.qxPayData attached.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cocos.simpleapi.MyJavaInterface;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.samples.pay.googlePay.GoogleBillHelper;
import com.google.android.gms.samples.pay.googlePay.GoogleBillingListener;
import com.google.android.gms.samples.pay.googlePay.GoogleBillingManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start. onCreate keeps the instance and starts the helpers, billing, the Facebook
 * logger and the first rewarded ad.
 */
public class AppActivity extends Activity {
    /**
     * Null until onCreate runs; triggerGooglePlayPurchase passes it as the Activity the billing
     * flow launches from.
     */
    private static AppActivity instance;
    public static Boolean payOk = Boolean.FALSE;
    public static AppEventsLogger FBlogger;
    private static final GoogleBillHelper billHelper = new GoogleBillHelper();
    /**
     * One shared listener, registered with the manager in onCreate and handed to every plain
     * product query.
     */
    private static final GoogleBillingListener billingListener = new BillingListener();

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Helper.Init(this);
        GoogleUtils.getInstance().Init(this);
        GoogleBillingManager.getInstance().setBillingListener(billingListener);
        // The helper fetches this client from GoogleBillingManager on each call, so the static
        // billing methods depend on onCreate having run.
        GoogleBillingManager.getInstance().createClient(this);
        FBlogger = AppEventsLogger.newLogger(this);
        new MaxAdUtils().createRewardedAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Helper.OnStop();
    }

    public static void loginGoogle() {
        GoogleUtils.getInstance().loginGoogle();
    }

    public static void logOutGoogle() {
        GoogleUtils.getInstance().logOutGoogle();
    }

    public static void showRewardAd() {
        new MaxAdUtils().showRewardAd();
    }

    //查询商品，结果发给cocos
    public static void triggerQueryAllGoods(String[] productIds) {
        billHelper.onQueryProductDetails(billingListener, productIds);
    }

    //查询商品后打开支付页面
    public static void triggerGooglePlayPurchase(String[] productIds) {
        // The anonymous subclass overrides only the details callback and inherits
        // onPurchasesUpdated, so a failed launch reported to it still ends in payFail.
        billHelper.onQueryProductDetails(new BillingListener() {
            @Override
            public void onProductDetailsSus(List<ProductDetails> productDetailsResults) {
                // A null or empty result fails with ITEM_UNAVAILABLE and "no product". Otherwise
                // only the first returned product is bought, so any extra ids are queried but
                // never purchased.
                if (productDetailsResults == null || productDetailsResults.isEmpty()) {
                    payFail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "no product");
                    return;
                }
                billHelper.onOpenGooglePlay(this, instance, productDetailsResults.get(0));
            }
        }, productIds);
    }

    /**
     * For example, a user cancel sends {result: "fail", code: the cancel response code, info: the
     * debug message, payInfo: qxPayData} under "GoogleGoods.payFail".
     */
    private static void payFail(int responseCode, String info) {
        Map<String, Object> payInfo = new HashMap<>();
        payInfo.put("result", "fail");
        payInfo.put("code", responseCode);
        payInfo.put("info", info);
        payInfo.put("payInfo", MyJavaInterface.qxPayData);
        Helper.nativeToLogic("GoogleGoods.payFail", payInfo);
    }

    private static class BillingListener implements GoogleBillingListener {
        @Override
        public void onProductDetailsSus(List<ProductDetails> productDetailsResults) {
            // Each product becomes its own JSON string. LinkedHashMap keeps the key order
            // productId, title, price, currency, and without a one-time offer only the first two
            // keys appear.
            List<String> allGoods = new ArrayList<>();
            for (ProductDetails details : productDetailsResults) {
                Map<String, String> good = new LinkedHashMap<>();
                good.put("productId", details.getProductId());
                good.put("title", details.getTitle());
                ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                if (offer != null) {
                    good.put("price", offer.getFormattedPrice());
                    good.put("currency", offer.getPriceCurrencyCode());
                }
                allGoods.add(new Gson().toJson(good));
            }
            MyJavaInterface.pushAllGoodsToCocos(allGoods);
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Only OK with a non-null list consumes; OK with a null list still takes the else
            // branch and is reported as a failure with code OK.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Consuming lets the same in-app product be bought again; success is reported
                    // only from onConsumeSus.
                    billHelper.onConsumeAsync(this, purchase);
                }
            } else {
                payFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }

        @Override
        public void onConsumeSus(String orderInfo) {
            // orderInfo is the string GoogleBillHelper builds from the purchase's signature and
            // original JSON.
            Map<String, Object> payInfo = new HashMap<>();
            payInfo.put("result", "ok");
            payInfo.put("purchase", orderInfo);
            payInfo.put("payInfo", MyJavaInterface.qxPayData);
            Helper.nativeToLogic("GoogleGoods.paySuccess", payInfo);
        }
    }
}
