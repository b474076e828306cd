package com.google.android.datatransport.runtime.scheduling.persistence;

import dagger.internal.Factory;

// Stands in for the transport runtime's provider of the event database schema version.
public final class EventStoreModule_SchemaVersionFactory implements Factory<Integer> {
  public static EventStoreModule_SchemaVersionFactory create() {
    return new EventStoreModule_SchemaVersionFactory();
  }

  @Override
  public Integer get() {
    return 1;
  }
}
