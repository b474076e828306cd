package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the backend registry.
public final class MetadataBackendRegistry_Factory implements Factory<MetadataBackendRegistry> {
  public static MetadataBackendRegistry_Factory create(
      Provider<Context> context, Provider<CreationContextFactory> creationContextFactory) {
    return new MetadataBackendRegistry_Factory();
  }

  @Override
  public MetadataBackendRegistry get() {
    return new MetadataBackendRegistry();
  }
}
