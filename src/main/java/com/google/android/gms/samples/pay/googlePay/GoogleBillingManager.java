/*
 * Lazily created singleton that owns one BillingClient. createClient builds it from the
 * application context, routes every purchase update to the listener stored by setBillingListener,
 * then starts the connection. On successful setup it sets AppActivity.payOk true, waits two
 * seconds and posts a call to the game thread asking the script side for all goods; on
 * disconnection it sets payOk false. getBillingClient and isReady depend on createClient having
 * run first, and endConn does nothing until then.
 */
package com.google.android.gms.samples.pay.googlePay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cocos.game.AppActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.simpleapi.EmitSting;

import java.util.List;

public class GoogleBillingManager {

    private static GoogleBillingManager instance;
    private GoogleBillingListener billingListener;
    private BillingClient billingClient;

    /**
     * The instance is checked both outside and again inside the class lock, so concurrent first
     * calls end up creating only one manager.
     */
    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }
        return instance;
    }

    private GoogleBillingManager() {

    }

    /** 创建BillingClient*/
    public void createClient(Context context) {
        System.out.println("开始进行初始化支付");
        // A null context leaves billingClient unchanged, so isReady stays false and no connection
        // is attempted.
        if (context == null) return;
        System.out.println("开始进行初始化支付--2");
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        //购买完成
                        if (billingListener != null) {
                            // The listener is read at each update, so updates that arrive before
                            // setBillingListener is called are dropped.
                            billingListener.onPurchasesUpdated(billingResult, purchases);
                        }
                    }
                })
                .build();
        System.out.println("开始进行初始化支付--3");
        startConn();
    }

    /** 初始化*/

    private void startConn() {
        System.out.println("开始进行初始化支付--4");
        // createClient has already replaced billingClient, so this check tests the new client's
        // state, not an earlier one.
        if (isReady()) return;
        System.out.println("开始进行初始化支付--5");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                //连接成功
                if (billingResult.getResponseCode() == 0) {
                    // Response code 0 is the library's OK code; any other setup result leaves
                    // payOk as it was.
                    System.out.println("开始进行初始化支付--连接成功");
                    AppActivity.payOk = Boolean.TRUE;
                    try {
                        // Blocks the setup callback thread for two seconds before queuing the
                        // script call; an interrupt is rethrown as an unchecked exception.
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // The script evaluation is posted to the game thread instead of running on the
                    // billing callback thread.
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString(EmitSting.ToString("GoogleGoods.getAllGood", ""));
                        }
                    });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("开始进行初始化支付--连接失败");
                // No reconnect is attempted here; payOk stays false until a later setup succeeds.
                AppActivity.payOk = Boolean.FALSE;
                //连接失败
            }
        });
    }
    /** 结束连接*/
    public void endConn() {
        // Does nothing if createClient never built a client.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /** 读取billingClient*/
    public BillingClient getBillingClient() {
        // Null before createClient runs, or if it received a null context.
        return billingClient;
    }

    public boolean isReady() {
        // False until a client exists and its connection has finished setup.
        return billingClient != null && billingClient.isReady();
    }

    public void setBillingListener(GoogleBillingListener listener) {
        // Replaces any earlier listener, so only the most recent one receives purchase updates.
        this.billingListener = listener;
    }

}
