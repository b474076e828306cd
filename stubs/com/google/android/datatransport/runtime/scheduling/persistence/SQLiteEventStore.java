package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.SendRequest;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stands in for the transport runtime's event store, kept in memory: each event is encoded with
// its request's transformer and dated with the clocks.
public final class SQLiteEventStore implements EventStore {
  private final Clock eventClock;
  private final Clock uptimeClock;
  private final Map<TransportContext, List<PersistedEvent>> events = new HashMap<>();

  SQLiteEventStore(Clock eventClock, Clock uptimeClock) {
    this.eventClock = eventClock;
    this.uptimeClock = uptimeClock;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void persist(SendRequest request) {
    byte[] payload =
        ((Transformer<Object, byte[]>) request.getTransformer()).apply(request.getEvent().getPayload());
    PersistedEvent event =
        new PersistedEvent(request, payload, eventClock.getTime(), uptimeClock.getTime());
    synchronized (events) {
      events.computeIfAbsent(request.getTransportContext(), c -> new ArrayList<>()).add(event);
    }
  }

  @Override
  public List<PersistedEvent> loadAll(TransportContext transportContext) {
    synchronized (events) {
      return new ArrayList<>(events.getOrDefault(transportContext, new ArrayList<>()));
    }
  }
}
