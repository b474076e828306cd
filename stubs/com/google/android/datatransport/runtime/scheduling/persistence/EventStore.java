package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.SendRequest;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.List;

// Stands in for the transport runtime's event store: keeps the events it is given and gives them back.
public interface EventStore {
  void persist(SendRequest request);

  List<PersistedEvent> loadAll(TransportContext transportContext);
}
