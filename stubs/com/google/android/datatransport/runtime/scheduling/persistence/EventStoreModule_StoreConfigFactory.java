package com.google.android.datatransport.runtime.scheduling.persistence;

import dagger.internal.Factory;

// Stands in for the transport runtime's provider of the event store limits.
public final class EventStoreModule_StoreConfigFactory implements Factory<EventStoreConfig> {
  public static EventStoreModule_StoreConfigFactory create() {
    return new EventStoreModule_StoreConfigFactory();
  }

  @Override
  public EventStoreConfig get() {
    return new EventStoreConfig();
  }
}
