package com.google.android.datatransport.runtime;

import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the runtime.
public final class TransportRuntime_Factory implements Factory<TransportRuntime> {
  private final Provider<DefaultScheduler> scheduler;

  private TransportRuntime_Factory(Provider<DefaultScheduler> scheduler) {
    this.scheduler = scheduler;
  }

  public static TransportRuntime_Factory create(
      Provider<Clock> eventClock,
      Provider<Clock> uptimeClock,
      Provider<DefaultScheduler> scheduler,
      Provider<Uploader> uploader,
      Provider<WorkInitializer> initializer) {
    return new TransportRuntime_Factory(scheduler);
  }

  @Override
  public TransportRuntime get() {
    return new TransportRuntime(scheduler.get());
  }
}
