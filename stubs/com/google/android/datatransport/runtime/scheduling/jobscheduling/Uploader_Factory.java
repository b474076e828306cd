package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the uploader.
public final class Uploader_Factory implements Factory<Uploader> {
  public static Uploader_Factory create(
      Provider<Context> context,
      Provider<MetadataBackendRegistry> backendRegistry,
      Provider<EventStore> eventStore,
      Provider<WorkScheduler> workScheduler,
      Provider<Executor> executor,
      Provider<EventStore> guard,
      Provider<Clock> eventClock,
      Provider<Clock> uptimeClock,
      Provider<EventStore> healthStore) {
    return new Uploader_Factory();
  }

  @Override
  public Uploader get() {
    return new Uploader();
  }
}
