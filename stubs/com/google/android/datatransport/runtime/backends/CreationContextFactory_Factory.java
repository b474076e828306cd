package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

// Stands in for the transport runtime's provider of the creation context factory.
public final class CreationContextFactory_Factory implements Factory<CreationContextFactory> {
  public static CreationContextFactory_Factory create(
      Provider<Context> context, Provider<Clock> eventClock, Provider<Clock> uptimeClock) {
    return new CreationContextFactory_Factory();
  }

  @Override
  public CreationContextFactory get() {
    return new CreationContextFactory();
  }
}
