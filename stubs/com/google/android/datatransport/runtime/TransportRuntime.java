package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

// Stands in for the transport runtime: built once from a Context, it makes transports and hands
// each request they send to the scheduler.
public final class TransportRuntime implements j {
  static volatile k_2 component;

  private final DefaultScheduler scheduler;

  TransportRuntime(DefaultScheduler scheduler) {
    this.scheduler = scheduler;
  }

  public static void initialize(Context context) {
    synchronized (TransportRuntime.class) {
      if (component == null) {
        component = d_2.d().a(context).build();
      }
    }
  }

  public static TransportRuntime getInstance() {
    if (component == null) {
      throw new IllegalStateException("Not initialized");
    }
    return component.b();
  }

  public <T> Transport<T> newTransport(
      TransportContext transportContext,
      String name,
      Encoding encoding,
      Transformer<T, byte[]> transformer) {
    return new i_2(transportContext, name, encoding, transformer, this);
  }

  @Override
  public void send(SendRequest request, TransportScheduleCallback callback) {
    scheduler.schedule(request, callback);
  }
}
