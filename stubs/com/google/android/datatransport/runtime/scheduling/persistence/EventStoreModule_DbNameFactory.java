package com.google.android.datatransport.runtime.scheduling.persistence;

import dagger.internal.Factory;

// Stands in for the transport runtime's provider of the event database name.
public final class EventStoreModule_DbNameFactory implements Factory<String> {
  public static EventStoreModule_DbNameFactory create() {
    return new EventStoreModule_DbNameFactory();
  }

  @Override
  public String get() {
    return "transport_events.db";
  }
}
