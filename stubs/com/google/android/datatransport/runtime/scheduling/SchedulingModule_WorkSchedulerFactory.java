package com.google.android.datatransport.runtime.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the upload work scheduler.
public final class SchedulingModule_WorkSchedulerFactory implements Factory<WorkScheduler> {
  public static SchedulingModule_WorkSchedulerFactory create(
      Provider<Context> context,
      Provider<EventStore> eventStore,
      Provider<SchedulingConfig> config,
      Provider<Clock> clock) {
    return new SchedulingModule_WorkSchedulerFactory();
  }

  @Override
  public WorkScheduler get() {
    return new WorkScheduler();
  }
}
