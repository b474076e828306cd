/*
 * Static bridge between the Android activity and the Cocos game logic. Init stores the activity,
 * keeps the screen on and starts an asynchronous request for the in-app review info that
 * openEvaluation needs later. nativeToLogic and OnStop hand events to the game: they build a
 * string with EmitSting.ToString and evaluate it on the game thread. recordingTime, logRecordTimes
 * and clearRecordingTime form a small timer. Paired recordingTime calls for a key add the elapsed
 * milliseconds to a list, and logRecordTimes prints the average of each list.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.simpleapi.EmitSting;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All state is static. Init must run first, because OpenLink uses the activity without a null
 * check.
 */
public class Helper {
    private static Activity _activity = null;
    /**
     * For each key, every completed interval in milliseconds, in the order it was completed.
     */
    static Map<String, List<Double>> mapTime = new HashMap<String, List<Double>>();
    /**
     * Start time in nanoseconds for each key whose interval is still open. The entry is removed
     * when the second recordingTime call closes the interval.
     */
    static Map<String, Long> firstTimeMap = new HashMap<String, Long>();
    static double startTime;
    /**
     * Divisor that turns System.nanoTime differences into milliseconds.
     */
    static double NANOS_PER_MILLI = 1000000.0;

    public static String GetVersionName(){
        // Before Init there is no activity to ask, so an empty string is returned, the same as
        // when the package lookup fails.
        if(_activity == null)
        {
            return "";
        }
        PackageManager manager = _activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(_activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    private static ReviewManager manager;
    private static ReviewInfo reviewInfo;

    public static void Init(Activity activity){
        _activity = activity;
        Window window = activity.getWindow();
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is shown. The translucent
        // navigation flag lets content draw behind the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        manager = ReviewManagerFactory.create(_activity);
        // requestReviewFlow ：请求/准备一个应用内评论流程，向用户提供评论提示。
        Task<ReviewInfo> request = manager.requestReviewFlow();
        //评分初始化
        Log.d("LOG_TAG","进入评分初始化");
        // The listener fires later. Until the request succeeds, reviewInfo stays null and
        // openEvaluation returns without showing anything. A failed request is only logged and is
        // not retried.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()){
                //通过complete响应拿到reviewInfo对象
                reviewInfo = task.getResult();
                Log.d("LOG_TAG","评分初始化成功");
                Log.d("LOG_TAG",reviewInfo.toString());
            }else {
                Log.d("LOG_TAG:评分初始", task.toString());
            }
        });

    }
    public static void OpenLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        _activity.startActivity(intent);
    }

    public static void Share(String text){

        // Share does nothing until Init has stored an activity.
        if(_activity == null)
        {
            return;
        }
        // ACTION_SEND with type text/plain lets the user pick any app that accepts shared text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,text);
        _activity.startActivity(intent);
    }
    public static void clearRecordingTime(String s)
    {
        System.out.println("消耗时间统计-清除");

        // Only the finished intervals and startTime are reset. Open starts in firstTimeMap remain,
        // so a later call for such a key still closes its old interval.
        startTime=0;
        mapTime.clear();;
    }
    public static void logRecordTimes(String s) {
        // 遍历 HashMap 中的所有键值对

        for (Map.Entry<String, List<Double>> entry : mapTime.entrySet()) {
            String key = entry.getKey();
            List<Double> value = entry.getValue();

            if (!value.isEmpty()) {
                // Example: a key holding 2.0 and 4.0 prints an average of 3.0 with a count of 2.
                double sum = 0.0;
                for (Double time : value) {
                    sum += time;
                }
                double avgTime = sum / value.size();

                System.out.println("消耗时间统计-平均值---" + key+"----"+avgTime+"-----次数--------"+ value.size());
            } else {
                System.out.println("For key: " + key + ", no times recorded yet.");
            }
        }
    }
    public static void openEvaluation(String s){
        Log.d("LOG_TAG","执行评分弹窗打开123");
        // reviewInfo stays null until the request made in Init succeeds; without it there is no
        // review flow to launch.
        if (reviewInfo == null) {
            return;
        }
       // The listener runs once the flow finishes, but it gets no information on whether a dialog
       // was shown or whether the user rated the app.
       Task<Void> flow = manager.launchReviewFlow(_activity, reviewInfo);
        Log.d("LOG_TAG","执行评分弹窗打开");
        flow.addOnCompleteListener(task -> {
            //做完评分流程之后的操作。
            Log.d("LOG_TAG","执行评分弹窗打开---ok");
        });
    }

    public static void openUrl(String url){

        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Unlike OpenLink, this skips the launch when Init has not run.
        if (_activity!=null){
            _activity.startActivity(intent);
        }
    }
    public static void recordingTime(String key) {
        long currentTime = System.nanoTime();

        // Calls alternate for each key: the first call opens an interval, the next call closes it,
        // and the call after that opens a new one.
        if (!firstTimeMap.containsKey(key)) {
            // For key does not exist in firstTimeMap, assign currentTime as first
            firstTimeMap.put(key, currentTime);
        } else {
            // For key exists in firstTimeMap, do the calculation
            double elapsedTime = (currentTime - firstTimeMap.remove(key)) / NANOS_PER_MILLI;

            List<Double> values = null;
            // getOrDefault exists only from API level 24, so older devices use containsKey and
            // get.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                values = mapTime.getOrDefault(key, new ArrayList<>());
            } else {
                values = mapTime.containsKey(key) ? mapTime.get(key) : new ArrayList<>();
            }
            values.add(elapsedTime);

            // put is needed because a new list from the default branch is not yet in the map.
            mapTime.put(key, values);
            // Any interval longer than one millisecond is printed as a warning, so the 2.5 ms
            // example prints one.
            if ((elapsedTime) > 1.0) {
                System.out.println("消耗告警--- " + key + "--------- " + elapsedTime);
            }
        }
    }
    public static void OnStop(){
        // The event is built and evaluated on the game thread, not on the caller's thread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // 通知游戏逻辑应用已停止
                String _data  = EmitSting.ToString("GameStatus.Stop","");
                CocosJavascriptJavaBridge.evalString(_data);
            }
        });
    }
    public static  String getLanguageName(){
        // Returns only the language code of the default locale, such as "en" for an English
        // locale.
        Locale locale = Locale.getDefault();

        String language = locale.getLanguage();
        return language;
    }
    public static void nativeToLogic(String key , Object map)
    {
        // GoogleUtils passes login results through here. The map is converted only later, on the
        // game thread, so the caller should not change it after this call.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String _data  = EmitSting.ToString(key,map);
                CocosJavascriptJavaBridge.evalString(_data);
            }
        });

    }

}
