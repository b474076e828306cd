package com.google.android.datatransport.runtime.backends;

// Stands in for the transport runtime's maker of backend creation contexts; no backend is made here.
public final class CreationContextFactory {
}
