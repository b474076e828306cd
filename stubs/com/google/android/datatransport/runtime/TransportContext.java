package com.google.android.datatransport.runtime;

// Stands in for the transport runtime's transport context: the destination events are kept under.
public final class TransportContext {
}
