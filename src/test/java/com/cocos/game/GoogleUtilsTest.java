/*
 * Runs the Google sign-in round trip through the activity: loginGoogle starts a screen for result,
 * the test answers that screen, and the game must receive a gameLoginCallBack JSON. An OK answer
 * carrying id, email and idToken must yield result 22 with those fields and leave a signed-in
 * account, which logOutGoogle then clears. A cancelled answer must yield result 21 with no userId.
 */
package com.cocos.game;

import static com.cocos.lib.CocosJavascriptJavaBridge.takeHeard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleUtilsTest {
    @Test
    public void signInResultReachesTheGameAndLogOutSignsOut() throws Exception {
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        AppActivity.loginGoogle();
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(901, screen.requestCode);
        // The extras on this result intent are the values the callback is expected to copy into
        // userId, Email and token.
        activity.receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "u1").putExtra("email", "u1@example.com").putExtra("idToken", "t1"));
        String ok = takeHeard("gameLoginCallBack", 5000);
        assertTrue(ok, ok.contains("\"result\":\"22\"") && ok.contains("\"userId\":\"u1\"")
                && ok.contains("\"Email\":\"u1@example.com\"") && ok.contains("\"token\":\"t1\""));
        assertNotNull(GoogleSignIn.signedInAccount());
        AppActivity.logOutGoogle();
        assertNull(GoogleSignIn.signedInAccount());

        // Logging in again after logOutGoogle starts a new screen, and the cancelled result is
        // checked on that screen.
        AppActivity.loginGoogle();
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        String failed = takeHeard("gameLoginCallBack", 5000);
        assertTrue(failed, failed.contains("\"result\":\"21\"") && !failed.contains("userId"));
    }
}
