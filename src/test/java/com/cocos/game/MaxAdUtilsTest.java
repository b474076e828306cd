/*
 * Checks the rewarded-ad flow that the activity starts at setup. Showing a ready ad must print and
 * emit a reward of 1 and then load another ad, and showing after finish must still end in a load.
 * With the network off, failed loads must be retried after a delay that doubles from 2 seconds up
 * to 64 and then stays at 64. A successful load resets that delay.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static com.cocos.lib.CocosJavascriptJavaBridge.takeHeard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaxAdUtilsTest {
    @Test
    public void shownAdRewardsAndAHiddenOrFailedAdLoadsTheNext() throws Exception {
        CocosJavascriptJavaBridge.clearHeard();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNotNull(takeHeard("MaxAd.adHasLoad", 5000));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            AppActivity.showRewardAd();
            // The main looper is idled while output is still captured, so whatever the show queued
            // there prints into the buffer.
            shadowOf(getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("ad-MAX-- 广告奖励1 reward"));
        assertEquals("cc.director.emit('MaxAd.adReward','1');", takeHeard("MaxAd.adReward", 5000));
        assertNotNull(takeHeard("MaxAd.adHasLoad", 5000));
        // After finish, showing again must still end with another ad-loaded event.
        activity.finish();
        AppActivity.showRewardAd();
        shadowOf(getMainLooper()).idle();
        assertNotNull(takeHeard("MaxAd.adHasLoad", 5000));
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysUpTo64sAndALoadResetsThem() throws Exception {
        ShadowConnectivityManager network = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        CocosJavascriptJavaBridge.clearHeard();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNotNull(takeHeard("MaxAd.adHasLoad", 5000));
        network.setActiveNetworkInfo(null);
        AppActivity.showRewardAd();
        ShadowLooper main = shadowOf(getMainLooper());
        main.idle();
        // These are the delays for seven failures in a row: 2, 4, 8, 16 and 32 seconds, then 64
        // twice, which shows the cap holds.
        for (long seconds : new long[] {2, 4, 8, 16, 32, 64, 64}) {
            // The next scheduled main-looper task must lie exactly that many seconds ahead. Idling
            // for that long runs it, it fails again offline, and it schedules the next retry.
            assertEquals(seconds * 1000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            main.idleFor(Duration.ofSeconds(seconds));
        }
        // With the network back, the pending 64-second retry succeeds and emits adHasLoad.
        network.setActiveNetworkInfo(online);
        main.idleFor(Duration.ofSeconds(64));
        assertNotNull(takeHeard("MaxAd.adHasLoad", 5000));
        network.setActiveNetworkInfo(null);
        AppActivity.showRewardAd();
        main.idle();
        // A new failure after the successful load waits 2 seconds again, so a load resets the
        // backoff.
        assertEquals(2000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }
}
