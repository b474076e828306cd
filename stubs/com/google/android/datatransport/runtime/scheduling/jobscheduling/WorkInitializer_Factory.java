package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the work initializer.
public final class WorkInitializer_Factory implements Factory<WorkInitializer> {
  public static WorkInitializer_Factory create(
      Provider<Executor> executor,
      Provider<EventStore> eventStore,
      Provider<WorkScheduler> workScheduler,
      Provider<EventStore> guard) {
    return new WorkInitializer_Factory();
  }

  @Override
  public WorkInitializer get() {
    return new WorkInitializer();
  }
}
