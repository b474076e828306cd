package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.SendRequest;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import java.util.concurrent.Executor;

// Stands in for the transport runtime's scheduler: on its executor it puts each request's event
// into the store, then tells the callback (with the exception when that failed).
public final class DefaultScheduler {
  private final Executor executor;
  private final EventStore eventStore;

  DefaultScheduler(Executor executor, EventStore eventStore) {
    this.executor = executor;
    this.eventStore = eventStore;
  }

  public void schedule(SendRequest request, TransportScheduleCallback callback) {
    executor.execute(
        () -> {
          try {
            eventStore.persist(request);
          } catch (Exception e) {
            callback.onSchedule(e);
            return;
          }
          callback.onSchedule(null);
        });
  }
}
