/*
 * Tracks whether the screen is off or the device is locked, and reports changes in the combined
 * state (locked or screen off) to each element of c_2.c().b(). a(Context) keeps the context weakly
 * and registers a receiver for screen on and off broadcasts, while a() reads the lock state from
 * KeyguardManager whenever it is called. Both paths feed a(boolean, boolean), which compares
 * against the two stored fields before the caller stores its new value. a() needs a(Context) to
 * have run first, because contextReference starts null. One eagerly created instance is shared
 * through b().
 */
package com.iab.omid.library.applovin.internal;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.iab.omid.library.applovin.adsession.a_2;

import java.lang.ref.WeakReference;

public class j
{
    /**
     * Created when the class loads; the lint suppression covers this static field, and the context
     * it uses is held only through a WeakReference.
     */
    @SuppressLint("StaticFieldLeak")
    private static j instance = new j();

    // true while the screen is off
    private boolean screenOff = false;

    // true while the device is locked
    private boolean deviceLocked = false;

    /**
     * Weak so that this singleton does not keep the context alive; a() returns early once the
     * context has been cleared.
     */
    private WeakReference<Context> contextReference;

    public void a()
    {
        boolean isDeviceLocked;

        Context context = contextReference.get();

        if (context == null)
        {
            return;
        }

        KeyguardManager myKM = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

        // KeyguardManager.isDeviceLocked exists only from API 22; older versions fall back to the
        // keyguard input-restriction check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            isDeviceLocked = myKM.isDeviceLocked();
        }
        else
        {
            isDeviceLocked = myKM.inKeyguardRestrictedInputMode();
        }

        // Must run before deviceLocked is stored, because the change check compares against the
        // old stored values.
        a(screenOff, isDeviceLocked);

        deviceLocked = isDeviceLocked;
    }

    public void a(Context context)
    {
        if (context == null)
        {
            return;
        }

        contextReference = new WeakReference<>(context);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                boolean isScreenOff;

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
                {
                    isScreenOff = true;
                }
                else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                {
                    isScreenOff = false;
                }
                else
                {
                    return;
                }

                // Pairs the new screen state with the last known lock state. screenOff is stored
                // only after the comparison.
                j.this.a(isScreenOff, j.this.deviceLocked);

                j.this.screenOff = isScreenOff;
            }
        }, filter);
    }

    // Notifies the sessions only when the combined screen-off/locked state changes.
    public void a(boolean isScreenOff, boolean isDeviceLocked)
    {
        // Example: stored screenOff true and deviceLocked false give true; a screen-on event while
        // locked also gives true, so nothing is sent.
        boolean previousState = deviceLocked || screenOff;

        if ((isDeviceLocked || isScreenOff) == previousState)
        {
            return;
        }

        for (a_2 session : c_2.c().b())
        {
            session.d().b(isDeviceLocked || isScreenOff);
        }
    }

    public static j b()
    {
        return instance;
    }
}
