package com.google.android.datatransport.runtime.time;

import dagger.internal.Factory;

// Stands in for the transport runtime's provider of the wall clock that dates events.
public final class TimeModule_EventClockFactory implements Factory<Clock> {
  public static TimeModule_EventClockFactory create() {
    return new TimeModule_EventClockFactory();
  }

  @Override
  public Clock get() {
    return System::currentTimeMillis;
  }
}
