package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

// Stands in for the transport runtime's component type: the event store and the runtime it holds.
abstract class k_2 {
  abstract EventStore a();

  abstract TransportRuntime b();

  interface a_2 {
    a_2 a(Context context);

    k_2 build();
  }
}
