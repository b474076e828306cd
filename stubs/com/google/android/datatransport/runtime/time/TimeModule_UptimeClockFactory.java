package com.google.android.datatransport.runtime.time;

import android.os.SystemClock;

import dagger.internal.Factory;

// Stands in for the transport runtime's provider of the clock counting time since boot.
public final class TimeModule_UptimeClockFactory implements Factory<Clock> {
  public static TimeModule_UptimeClockFactory create() {
    return new TimeModule_UptimeClockFactory();
  }

  @Override
  public Clock get() {
    return SystemClock::elapsedRealtime;
  }
}
