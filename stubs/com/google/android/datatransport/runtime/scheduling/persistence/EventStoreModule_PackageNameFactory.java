package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the app's package name.
public final class EventStoreModule_PackageNameFactory implements Factory<String> {
  private final Provider<Context> context;

  private EventStoreModule_PackageNameFactory(Provider<Context> context) {
    this.context = context;
  }

  public static EventStoreModule_PackageNameFactory create(Provider<Context> context) {
    return new EventStoreModule_PackageNameFactory(context);
  }

  @Override
  public String get() {
    return context.get().getPackageName();
  }
}
