package com.google.android.datatransport.runtime.time;

// Stands in for the transport runtime's clock: the time in milliseconds.
public interface Clock {
  long getTime();
}
