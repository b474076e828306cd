package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the upload timing settings.
public final class SchedulingConfigModule_ConfigFactory implements Factory<SchedulingConfig> {
  public static SchedulingConfigModule_ConfigFactory create(Provider<Clock> clock) {
    return new SchedulingConfigModule_ConfigFactory();
  }

  @Override
  public SchedulingConfig get() {
    return new SchedulingConfig();
  }
}
