package com.cocos.game;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.simpleapi.EmitSting;

import java.util.concurrent.TimeUnit;

/**
 * Activity subclass used as the rewarded-ad listener. The ad object is static, so every instance
 * and every callback works on the ad last made by createRewardedAd.
 */
public class MaxAdUtils extends Activity implements MaxRewardedAdListener {

  private static MaxRewardedAd rewardedAd;

  private int     retryAttempt;

  public void createRewardedAd()
  {
    rewardedAd = MaxRewardedAd.getInstance( "YOUR_AD_UNIT_ID", AppActivity.getInstance() );
    rewardedAd.setListener( this );
    // Load the first ad
    rewardedAd.loadAd();
  }

  @Override
  public void onAdLoaded(MaxAd ad) {
    // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

    // Reset retry attempt
    retryAttempt = 0;
    System.out.println("ad-MAX-- 激励广告初始化成功");
    // evalString must run on the game thread, so the load notice is posted there rather than sent
    // from the SDK callback thread.
    CocosHelper.runOnGameThread(new Runnable() {
              @Override
              public void run() {
                CocosJavascriptJavaBridge.evalString(EmitSting.ToString("MaxAd.adHasLoad","maxAdOk"));
              }
            });
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    // Rewarded ad failed to load
    // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

    retryAttempt++;
    // Delay doubles per failed load and caps at 2^6 seconds: attempt 1 waits 2 s, attempt 3 waits
    // 8 s, attempt 6 and later wait 64 s. A successful load resets the count.
    long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

    // Handler() binds to the calling thread's Looper, so the retry runs on the thread that
    // delivered the failure.
    new Handler().postDelayed( new Runnable()
    {
      @Override
      public void run()
      {
        rewardedAd.loadAd();
      }
    }, delayMillis );
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    // Rewarded ad failed to display. Load the next ad
    rewardedAd.loadAd();
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {}

  @Override
  public void onAdClicked(MaxAd ad) {}

  @Override
  public void onAdHidden(MaxAd ad) {
    // rewarded ad is hidden. Pre-load the next ad
    rewardedAd.loadAd();
  }

  @Override
  public void onUserRewarded(MaxAd ad, MaxReward reward) {
    // Rewarded ad was displayed and user should receive the reward

    System.out.println("ad-MAX-- 广告奖励"+reward.getAmount()+" "+reward.getLabel());
    Helper.nativeToLogic("MaxAd.adReward", reward.getAmount());

  }

  public void showRewardAd(){
    // If no ad is ready, nothing is shown and the game gets no callback.
    if ( rewardedAd.isReady() )
    {
      System.out.println("ad-MAX-- 激励广告初始化成功--播放广告");
      rewardedAd.showAd( AppActivity.getInstance() );
    }
  }

}
