package com.google.android.datatransport.runtime.backends;

// Stands in for the transport runtime's registry of upload backends; it holds none here.
public final class MetadataBackendRegistry {
}
