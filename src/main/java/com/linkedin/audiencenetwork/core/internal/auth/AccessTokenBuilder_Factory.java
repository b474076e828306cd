/*
 * Dagger factory that builds an AccessTokenBuilder from a Logger and a Clock, resolving both
 * providers on each get() call. create() only stores the providers, and newInstance takes ready
 * values.
 */
package com.linkedin.audiencenetwork.core.internal.auth;

import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessTokenBuilder_Factory implements Factory {
  private final Provider loggerProvider;

  private final Provider clockProvider;

  public AccessTokenBuilder_Factory(Provider loggerProvider,
      Provider clockProvider) {
    this.loggerProvider = loggerProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AccessTokenBuilder get() {
    // Casts the raw provider results, so a binding of the wrong type throws ClassCastException
    // here.
    return newInstance((Logger) loggerProvider.get(), (Clock) clockProvider.get());
  }

  public static AccessTokenBuilder_Factory create(Provider loggerProvider,
      Provider clockProvider) {
    return new AccessTokenBuilder_Factory(loggerProvider, clockProvider);
  }

  public static AccessTokenBuilder newInstance(Logger logger, Clock clock) {
    return new AccessTokenBuilder(logger, clock);
  }
}
