/*
 * Drives the main activity through setup, pause and stop under Robolectric and checks what it
 * reports to the game script. After setup, the activity must be the registered instance, payOk
 * must be set and FBlogger must exist, and the goods query and ad-loaded events must be emitted;
 * stopping must emit the stop event.
 */
package com.cocos.game;

import static com.cocos.lib.CocosJavascriptJavaBridge.takeHeard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startTellsTheGameBillingAndAdAreUpAndStopTellsItStopped() throws Exception {
        CocosJavascriptJavaBridge.clearHeard();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(app.get(), AppActivity.getInstance());
        assertTrue(AppActivity.payOk);
        assertNotNull(AppActivity.FBlogger);
        assertEquals("cc.director.emit('GoogleGoods.getAllGood','');", takeHeard("GoogleGoods.getAllGood", 5000));
        assertEquals("cc.director.emit('MaxAd.adHasLoad','maxAdOk');", takeHeard("MaxAd.adHasLoad", 5000));
        // The activity is paused before it is stopped, as Android does, and the stop event is
        // checked only after both.
        app.pause().stop();
        assertEquals("cc.director.emit('GameStatus.Stop','');", takeHeard("GameStatus.Stop", 5000));
    }
}
