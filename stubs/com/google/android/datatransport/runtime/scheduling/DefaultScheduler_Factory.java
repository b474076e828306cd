package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the scheduler.
public final class DefaultScheduler_Factory implements Factory<DefaultScheduler> {
  private final Provider<Executor> executor;
  private final Provider<EventStore> eventStore;

  private DefaultScheduler_Factory(Provider<Executor> executor, Provider<EventStore> eventStore) {
    this.executor = executor;
    this.eventStore = eventStore;
  }

  public static DefaultScheduler_Factory create(
      Provider<Executor> executor,
      Provider<MetadataBackendRegistry> backendRegistry,
      Provider<WorkScheduler> workScheduler,
      Provider<EventStore> eventStore,
      Provider<EventStore> guard) {
    return new DefaultScheduler_Factory(executor, eventStore);
  }

  @Override
  public DefaultScheduler get() {
    return new DefaultScheduler(executor.get(), eventStore.get());
  }
}
