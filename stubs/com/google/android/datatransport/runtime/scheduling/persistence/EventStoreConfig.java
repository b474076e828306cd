package com.google.android.datatransport.runtime.scheduling.persistence;

// Stands in for the transport runtime's event store limits; the in-memory store has none.
public final class EventStoreConfig {
}
