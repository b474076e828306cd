package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the event store.
public final class SQLiteEventStore_Factory implements Factory<SQLiteEventStore> {
  private final Provider<Clock> eventClock;
  private final Provider<Clock> uptimeClock;

  private SQLiteEventStore_Factory(Provider<Clock> eventClock, Provider<Clock> uptimeClock) {
    this.eventClock = eventClock;
    this.uptimeClock = uptimeClock;
  }

  public static SQLiteEventStore_Factory create(
      Provider<Clock> eventClock,
      Provider<Clock> uptimeClock,
      Provider<EventStoreConfig> config,
      Provider<SchemaManager> schemaManager,
      Provider<String> packageName) {
    return new SQLiteEventStore_Factory(eventClock, uptimeClock);
  }

  @Override
  public SQLiteEventStore get() {
    return new SQLiteEventStore(eventClock.get(), uptimeClock.get());
  }
}
