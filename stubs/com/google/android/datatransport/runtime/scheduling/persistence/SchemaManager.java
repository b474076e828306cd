package com.google.android.datatransport.runtime.scheduling.persistence;

// Stands in for the transport runtime's database schema manager; the in-memory store needs none.
public final class SchemaManager {
}
