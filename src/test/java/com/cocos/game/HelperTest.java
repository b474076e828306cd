package com.cocos.game;

import static com.cocos.lib.CocosJavascriptJavaBridge.takeHeard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.play.core.review.ReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void nativeToLogicTellsTheGame() throws Exception {
        Helper.nativeToLogic("Game.msg", Collections.singletonMap("text", "it's"));
        assertEquals("cc.director.emit('Game.msg','{\"text\":\"it\\\\u0027s\"}');", takeHeard("Game.msg", 5000));
    }

    @Test
    public void linksAndShareStartTheirScreens() {
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        Helper.OpenLink("https://example.com/a");
        Intent link = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/a", link.getDataString());
        Helper.openUrl("https://example.com/b");
        Intent url = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/b", url.getDataString());
        Helper.Share("come play");
        Intent share = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("come play", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void beforeInitShareAndOpenUrlDoNothingAndVersionIsEmpty() throws Exception {
        Field activity = Helper.class.getDeclaredField("_activity");
        activity.setAccessible(true);
        activity.set(null, null);
        Helper.Share("come play");
        Helper.openUrl("https://example.com/b");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", Helper.GetVersionName());
    }

    @Test
    public void openEvaluationLaunchesThePreparedReviewAndNoneBeforeItIsReady() throws Exception {
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        Helper.openEvaluation("");
        assertEquals(ReviewManager.ACTION_REVIEW, activity.getNextStartedActivity().getAction());
        Field reviewInfo = Helper.class.getDeclaredField("reviewInfo");
        reviewInfo.setAccessible(true);
        reviewInfo.set(null, null);
        Helper.openEvaluation("");
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void recordingTimeLogsAverageAndCountInMilliseconds() throws Exception {
        Helper.firstTimeMap.clear();
        Helper.clearRecordingTime("");
        Helper.recordingTime("load");
        Thread.sleep(20);
        Helper.recordingTime("load");
        double elapsed = Helper.mapTime.get("load").get(0);
        assertTrue(String.valueOf(elapsed), elapsed >= 20 && elapsed < 5000);
        Helper.recordingTime("load");
        Helper.recordingTime("load");
        double average = (elapsed + Helper.mapTime.get("load").get(1)) / 2;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Helper.logRecordTimes("");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("load----" + average + "-----次数--------2"));
    }

    @Test
    public void recordingTimePairsCallsAndClearKeepsAPendingStart() {
        Helper.firstTimeMap.clear();
        Helper.clearRecordingTime("");
        Helper.recordingTime("a");
        Helper.recordingTime("b");
        Helper.recordingTime("a");
        Helper.recordingTime("a");
        assertEquals(1, Helper.mapTime.get("a").size());
        assertNull(Helper.mapTime.get("b"));
        Helper.clearRecordingTime("");
        assertTrue(Helper.mapTime.isEmpty());
        Helper.recordingTime("a");
        assertEquals(1, Helper.mapTime.get("a").size());
    }

    @Test
    public void deviceInfoGivesLanguageAndManifestVersion() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("ja", Helper.getLanguageName());
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("1.0.0", Helper.GetVersionName());
    }
}
