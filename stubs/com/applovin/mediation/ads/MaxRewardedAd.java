// Stands in for AppLovin MAX's rewarded ad: no ad network here; a load gives a placeholder ad while the device has a network, and showing it displays, rewards and hides it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Makes a new object on every call, while the real method hands back the same one for the
        // same ad unit id.
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ConnectivityManager connectivity = activity.getApplicationContext().getSystemService(ConnectivityManager.class);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                ready = true;
                listener.onAdLoaded(new MaxAd(adUnitId));
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "no network"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity showOn) {
        // Display, a fixed reward of 1 and hide are reported together at once, with no ad shown in
        // between.
        ready = false;
        MaxAd ad = new MaxAd(adUnitId);
        main.post(() -> {
            if (showOn == null || showOn.isFinishing()) {
                listener.onAdDisplayFailed(ad, new MaxError(-1, "no activity to show on"));
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward(1, "reward"));
            listener.onAdHidden(ad);
        });
    }
}
