package com.google.android.datatransport;

// Stands in for the transport library's event: the payload a transport is asked to send.
public final class Event<T> {
  private final T payload;

  public Event(T payload) {
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }
}
