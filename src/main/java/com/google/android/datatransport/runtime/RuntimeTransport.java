/*
 * A Transport that stamps each event with this instance's fixed context, name, encoding and
 * transformer. It builds a SendRequest from them and hands it, with a callback, to the
 * TransportInternal sender. send is schedule with a callback that drops any failure, so only
 * schedule lets a caller learn of an error.
 */
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;

final class RuntimeTransport implements Transport {
  private final String transportName;
  private final Transformer transformer;
  private final TransportInternal sender;
  TransportContext getTransportContext() {
    return transportContext;
  }

  private final TransportContext transportContext;
  private final Encoding encoding;

  RuntimeTransport(
      TransportContext transportContext,
      String transportName,
      Encoding encoding,
      Transformer transformer,
      TransportInternal sender) {
    this.transportContext = transportContext;
    this.transportName = transportName;
    this.encoding = encoding;
    this.transformer = transformer;
    this.sender = sender;
  }

  // Failures of plain sends are ignored
  private static void ignoreFailure(Exception e) {}

  @Override
  public void send(Event event) {
    // Whatever exception the sender reports to this callback goes to ignoreFailure, which does
    // nothing with it.
    schedule(event, e -> ignoreFailure(e));
  }

  @Override
  public void schedule(Event event, TransportScheduleCallback callback) {
    sender.send(
        SendRequest.builder()
            .setTransportContext(transportContext)
            .setEvent(event)
            .setTransportName(transportName)
            .setTransformer(transformer)
            .setEncoding(encoding)
            .build(),
        callback);
  }
}
