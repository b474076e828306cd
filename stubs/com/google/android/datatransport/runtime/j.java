package com.google.android.datatransport.runtime;

import com.google.android.datatransport.TransportScheduleCallback;

// Stands in for the transport runtime's sender of requests.
interface j {
  void send(SendRequest request, TransportScheduleCallback callback);
}
