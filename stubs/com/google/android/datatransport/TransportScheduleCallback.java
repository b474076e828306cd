package com.google.android.datatransport;

// Stands in for the transport library's schedule callback: null when the event was scheduled,
// else the exception that stopped it.
public interface TransportScheduleCallback {
  void onSchedule(Exception error);
}
