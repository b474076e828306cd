package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;

/**
 * Transport that wraps each event in a SendRequest with the context, name, encoding and
 * transformer fixed at construction, and hands it to the sender.
 */
final class RuntimeTransport implements Transport {
  private final String b;
  private final Transformer d;
  private final TransportInternal e;
  TransportContext b() {
    return a;
  }

  private final TransportContext a;
  private final Encoding c;

  RuntimeTransport(
      TransportContext transportContext,
      String transportName,
      Encoding encoding,
      Transformer transformer,
      TransportInternal sender) {
    this.a = transportContext;
    this.b = transportName;
    this.c = encoding;
    this.d = transformer;
    this.e = sender;
  }

  // Failures of plain sends are ignored
  private static void c(Exception e) {}

  @Override
  public void send(Event event) {
    // Plain sends go through schedule with a callback that drops any exception, so the caller
    // never sees a failure.
    schedule(event, e -> c(e));
  }

  @Override
  public void schedule(Event event, TransportScheduleCallback callback) {
    e.send(
        SendRequest.builder()
            .setTransportContext(a)
            .setEvent(event)
            .setTransportName(b)
            .setTransformer(d)
            .setEncoding(c)
            .build(),
        callback);
  }
}
