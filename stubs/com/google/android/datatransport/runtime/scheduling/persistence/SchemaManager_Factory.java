package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the schema manager.
public final class SchemaManager_Factory implements Factory<SchemaManager> {
  public static SchemaManager_Factory create(
      Provider<Context> context, Provider<String> dbName, Provider<Integer> schemaVersion) {
    return new SchemaManager_Factory();
  }

  @Override
  public SchemaManager get() {
    return new SchemaManager();
  }
}
