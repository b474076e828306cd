/*
 * Static entry points that the Cocos script calls on Android, plus one path back to the game.
 * Purchase and product-query calls take comma-separated SKU strings and pass the split arrays to
 * AppActivity. The query results return through pushAllGoodsToCocos and are emitted to the game as
 * GoogleGoods.all on the game thread. The remaining methods forward user IDs, events and revenue
 * to Bugly, Adjust and the Facebook logger held by AppActivity.
 */
package com.cocos.simpleapi;

import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.cocos.game.AppActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.samples.pay.googlePay.GoogleBillHelper;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;

public class MyJavaInterface {

    private final GoogleBillHelper billProxy;
    {
        billProxy = new GoogleBillHelper();
    }
    public static String allGoodsJSON = "";
    /**
     * Holds the callback info of the latest purchase request; each bugGoods call overwrites it, so
     * only the last value is kept.
     */
    public static String  qxPayData ="";


    //商品购买，cocos调用安卓
    public static void bugGoods(String skuId,String payResultCallbackInfo ) throws JSONException {
        System.out.println("String: " + skuId+", 我们的支付信息 "+payResultCallbackInfo);
        Log.d("MyJavaInterface", "cocos调用安卓--成功");
        qxPayData=payResultCallbackInfo;
        // A skuId of "a,b" becomes the array {"a","b"}, and a string with no comma gives a
        // one-element array.
        AppActivity.triggerGooglePlayPurchase(skuId.split(","));
    }

    //查询所有商品，cocos调用安卓
    public static void queryAllGoods(String skuArr , int num) {
        System.out.println("支付--所有的商品为--1" + skuArr );
      AppActivity.triggerQueryAllGoods(skuArr.split(","));
    }
    //把查询好了的所有商品数据，返回给cocos
    public static void pushAllGoodsToCocos(List<String> allGoods) {
        Gson gson = new Gson();
        String allGoodsJSON = gson.toJson(allGoods); // 将集合转换为 JSON 字符串
        System.out.println("支付--所有的商品为--"+allGoodsJSON);

        //安卓调用cocos的方法

        CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // allGoods.toString() is passed here rather than the Gson result, and a
                        // String goes through EmitSting unchanged, so a list of sku1 and sku2
                        // arrives as [sku1, sku2].
                        CocosJavascriptJavaBridge.evalString(EmitSting.ToString("GoogleGoods.all",allGoods.toString()));
                    }
                }
        );


    }


    //设置bugly的user id，方便分析错误
    public static void setBugLyUserId(String userID){
        CrashReport.setUserId(userID);
        System.out.println("bugly--设置用户id-"+userID);
    }

    //发送事件统计方法
    public static void adjustSendEvent(String eventToken,String result){

        System.out.println("adjustSendEvent事件-"+eventToken+"------------"+result);
        // 事件统计方法
        AdjustEvent event = new AdjustEvent(eventToken);
        // result is only printed; the event sent carries the token alone.
        Adjust.trackEvent(event);

    }

    //广告收入adjust上报
    public static void adjustSendEventAD(String currency,String networkName,String adID,String adPlacement,String revenue){
        System.out.println("adjustSendEvent事件--广告-"+revenue+"----"+currency+"----"+networkName+"----"+adID+"----"+adPlacement);

        double value = 0.0;
        // If revenue does not parse, value stays 0.0 and the report below is still sent, so "1.25"
        // reports 1.25 and "abc" reports 0.0.
        try {
            value = Double.parseDouble(revenue);
            // 转换成功，可以使用 value 进行计算等操作
            System.out.println("转换后的double值为: " + value);
        } catch (NumberFormatException e) {
            System.out.println("输入的字符串无法转换为有效的double值");
            e.printStackTrace();
        }

        // 广告计数方法,第一个参数是渠道值
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("topon_sdk");
        adRevenue.setRevenue(value, currency);
        // optional 广告商名称
        adRevenue.setAdRevenueNetwork(networkName);
        // optional 广告单元名称
        adRevenue.setAdRevenueUnit(adID);
        // optional 广告位置名称
        adRevenue.setAdRevenuePlacement(adPlacement);
        // 发送trackAdRevenue
        Adjust.trackAdRevenue(adRevenue);

    }

    //支付收入adjust上报
    public static void adjustSendEventPay(String token,String currency,String productSKU){
        System.out.println("adjustSendEvent事件--支付-"+currency+"----"+token+"----"+currency+"----"+productSKU);

        // 事件统计方法
        AdjustEvent event = new AdjustEvent(token);

        double value = 0.0;
        try {
            // The currency parameter is read as the amount, so "4.99" yields revenue 4.99, always
            // recorded in USD; 0.0 is used when parsing fails.
            value = Double.parseDouble(currency);
            // 转换成功，可以使用 value 进行计算等操作
            System.out.println("转换后的double值为: " + value);
        } catch (NumberFormatException e) {
            System.out.println("输入的字符串无法转换为有效的double值");
            e.printStackTrace();
        }

        //事件价钱
        event.setRevenue(value, "USD");
        //传值商品id///方便在在Adjust中看到是哪个商品
        event.setProductId(productSKU);
        //事件统计
        Adjust.trackEvent(event);
    }
    public static void faceBookLogEventPay(String eventName,String currency) {

        System.out.println("facebook事件--支付-"+currency+"----"+eventName);
        // 使用 Facebook SDK 进行事件上报
        Bundle params = new Bundle();
        params.putString("fb_content_id", "product");
        // Unlike the Adjust methods, a non-numeric currency throws NumberFormatException here,
        // before the purchase is logged; eventName is only printed.
        BigDecimal value = new BigDecimal(currency);
        Currency currencyObj = Currency.getInstance("USD");
        AppActivity.FBlogger.logPurchase(value,currencyObj,params);
        
    }
    public static void faceBooklogEventLogin(String eventName) {

        System.out.println("facebook事件--自定义事件-"+eventName);
        // Sends a custom event named by eventName through the same shared AppActivity.FBlogger.
        AppActivity.FBlogger.logEvent(eventName);
    }

}
