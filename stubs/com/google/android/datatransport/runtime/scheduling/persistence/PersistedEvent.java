package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.SendRequest;

// Stands in for the transport runtime's stored event: the request, its encoded payload and when it
// was stored.
public final class PersistedEvent {
  public final SendRequest request;
  public final byte[] payload;
  public final long eventMillis;
  public final long uptimeMillis;

  PersistedEvent(SendRequest request, byte[] payload, long eventMillis, long uptimeMillis) {
    this.request = request;
    this.payload = payload;
    this.eventMillis = eventMillis;
    this.uptimeMillis = uptimeMillis;
  }
}
