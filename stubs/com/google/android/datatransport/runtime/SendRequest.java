package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;

// Stands in for the transport runtime's send request: one event with where and how to send it.
public final class SendRequest {
  private final TransportContext transportContext;
  private final String transportName;
  private final Event<?> event;
  private final Transformer<?, byte[]> transformer;
  private final Encoding encoding;

  private SendRequest(Builder builder) {
    transportContext = builder.transportContext;
    transportName = builder.transportName;
    event = builder.event;
    transformer = builder.transformer;
    encoding = builder.encoding;
  }

  public static Builder a() {
    return new Builder();
  }

  public TransportContext getTransportContext() {
    return transportContext;
  }

  public String getTransportName() {
    return transportName;
  }

  public Event<?> getEvent() {
    return event;
  }

  public Transformer<?, byte[]> getTransformer() {
    return transformer;
  }

  public Encoding getEncoding() {
    return encoding;
  }

  public static final class Builder {
    private TransportContext transportContext;
    private String transportName;
    private Event<?> event;
    private Transformer<?, byte[]> transformer;
    private Encoding encoding;

    public Builder setTransportContext(TransportContext transportContext) {
      this.transportContext = transportContext;
      return this;
    }

    public Builder setTransportName(String transportName) {
      this.transportName = transportName;
      return this;
    }

    public Builder setEvent(Event<?> event) {
      this.event = event;
      return this;
    }

    public Builder setTransformer(Transformer<?, byte[]> transformer) {
      this.transformer = transformer;
      return this;
    }

    public Builder setEncoding(Encoding encoding) {
      this.encoding = encoding;
      return this;
    }

    public SendRequest build() {
      return new SendRequest(this);
    }
  }
}
