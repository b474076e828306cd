/*
 * Calls the static methods the game script reaches and checks the results. Product queries and
 * purchases end in GoogleGoods events once the main looper is idled. Analytics calls are checked
 * through the lines logged under the Adjust, AppEventsLogger and CrashReport tags. Each test
 * starts from a set-up activity.
 */
package com.cocos.simpleapi;

import static android.os.Looper.getMainLooper;
import static com.cocos.lib.CocosJavascriptJavaBridge.takeHeard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.cocos.game.AppActivity;
import com.google.android.gms.samples.pay.googlePay.GoogleBillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyJavaInterfaceTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void queryAllGoodsTellsTheGameTheProducts() throws Exception {
        // The ids gold and gems come back in that order, each with its id as title and a $0.00 USD
        // price.
        MyJavaInterface.queryAllGoods("gold,gems", 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("cc.director.emit('GoogleGoods.all','[{\"productId\":\"gold\",\"title\":\"gold\",\"price\":\"$0.00\","
                + "\"currency\":\"USD\"}, {\"productId\":\"gems\",\"title\":\"gems\",\"price\":\"$0.00\",\"currency\":\"USD\"}]');",
                takeHeard("GoogleGoods.all", 5000));
    }

    @Test
    public void unpaidPurchaseFailsAndAPaidOneIsConsumed() throws Exception {
        // An unpaid purchase fails with code 1 and hands the caller's payInfo, order-1, back
        // unchanged.
        MyJavaInterface.bugGoods("gold", "order-1");
        shadowOf(getMainLooper()).idle();
        String failed = takeHeard("GoogleGoods.payFail", 5000);
        assertTrue(failed, failed.contains("\"code\":1,") && failed.contains("\"payInfo\":\"order-1\""));
        // Once gold is marked paid, the purchase succeeds and the event carries a CocosCBData
        // text. Its productId sits in JSON nested inside the outer JSON, hence the extra
        // backslashes.
        BillingClient.markPaid("gold");
        MyJavaInterface.bugGoods("gold", "order-2");
        shadowOf(getMainLooper()).idle();
        String paid = takeHeard("GoogleGoods.paySuccess", 5000);
        assertTrue(paid, paid.contains("CocosCBData{signature") && paid.contains("productId\\\\\":\\\\\"gold")
                && paid.contains("\"payInfo\":\"order-2\""));
    }

    @Test
    public void purchaseWithBillingDisconnectedFails() throws Exception {
        MyJavaInterface.bugGoods("gold", "order-3");
        // Ending the connection right after the purchase starts makes that purchase fail with code
        // -1. The next purchase, made while disconnected, fails with code 4.
        GoogleBillingManager.getInstance().endConn();
        shadowOf(getMainLooper()).idle();
        assertTrue(takeHeard("GoogleGoods.payFail", 5000).contains("\"code\":-1,"));
        MyJavaInterface.bugGoods("gold", "order-4");
        shadowOf(getMainLooper()).idle();
        assertTrue(takeHeard("GoogleGoods.payFail", 5000).contains("\"code\":4,"));
    }

    @Test
    public void analyticsReachAdjustFacebookAndBugly() {
        MyJavaInterface.adjustSendEvent("tokA", "win");
        MyJavaInterface.adjustSendEventAD("USD", "net", "unit1", "place", "oops");
        MyJavaInterface.adjustSendEventPay("tokP", "1.99", "gold");
        MyJavaInterface.faceBookLogEventPay("purchase", "0.99");
        MyJavaInterface.faceBooklogEventLogin("login");
        MyJavaInterface.setBugLyUserId("user7");
        // Each call produces exactly one line under its tag, in call order. adjustSendEvent leaves
        // revenue, currency and productId null, adjustSendEventPay fills them in with USD, and the
        // ad event reports source topon_sdk with revenue 0.0.
        assertEquals(Arrays.asList("trackEvent token=tokA revenue=null currency=null productId=null",
                "trackAdRevenue source=topon_sdk revenue=0.0 currency=USD network=net unit=unit1 placement=place",
                "trackEvent token=tokP revenue=1.99 currency=USD productId=gold"), logged("Adjust"));
        assertEquals(Arrays.asList("com.cocos.game logPurchase 0.99 USD fb_content_id=product",
                "com.cocos.game logEvent login"), logged("AppEventsLogger"));
        assertEquals(Arrays.asList("setUserId user7"), logged("CrashReport"));
    }

    /**
     * Returns the message of each line ShadowLog captured under the tag.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
