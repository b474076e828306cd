package com.google.android.datatransport;

// Stands in for the transport library's transformer: turns an event payload into what is stored.
public interface Transformer<T, U> {
  U apply(T input);
}
