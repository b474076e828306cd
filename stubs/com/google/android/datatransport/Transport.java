package com.google.android.datatransport;

// Stands in for the transport library's transport: sends events of one kind.
public interface Transport<T> {
  void send(Event<T> event);

  void schedule(Event<T> event, TransportScheduleCallback callback);
}
