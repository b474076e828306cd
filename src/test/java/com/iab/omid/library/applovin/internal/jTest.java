/*
 * Adds three a_2 objects through c_2.c(), removes one, and then drives the lock and screen state
 * with Robolectric to check the booleans each object records. The two that stay added must record
 * a new value only when the combined state changes: true while locked, false once unlocked with
 * the screen on, and true again at screen off.
 */
package com.iab.omid.library.applovin.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import com.iab.omid.library.applovin.adsession.a_2;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class jTest {
  @Test
  public void activeSessionsHearHiddenStateOnlyWhenScreenOrLockChangesIt() {
    Application app = RuntimeEnvironment.getApplication();
    a_2 first = new a_2(), second = new a_2(), finished = new a_2();
    c_2.c().add(first);
    c_2.c().add(second);
    c_2.c().add(finished);
    c_2.c().remove(finished);
    j.b().a(app);
    KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);

    shadowOf(keyguard).setIsDeviceLocked(true);
    j.b().a(); // the SDK reads the lock state again: locked, hidden
    send(app, Intent.ACTION_SCREEN_OFF); // still hidden
    send(app, Intent.ACTION_SCREEN_ON); // still locked: still hidden
    // Only one true is recorded so far, although the state was read again and two broadcasts
    // arrived, so an unchanged value is not recorded twice.
    assertEquals(Arrays.asList(true), first.d().published());
    shadowOf(keyguard).setIsDeviceLocked(false);
    j.b().a(); // unlocked with the screen on: shown
    send(app, Intent.ACTION_SCREEN_OFF); // hidden

    assertEquals(Arrays.asList(true, false, true), first.d().published());
    assertEquals(Arrays.asList(true, false, true), second.d().published());
    // The object removed before any broadcast records nothing.
    assertEquals(Collections.emptyList(), finished.d().published());
    c_2.c().remove(first);
    c_2.c().remove(second);
  }

  private static void send(Application app, String action) {
    app.sendBroadcast(new Intent(action));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
