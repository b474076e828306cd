package com.linkedin.audiencenetwork.core.internal.auth;

import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.logging.Logger;

import k2.c_2;

import l2.a_2;

/**
 * Builds a new AccessTokenBuilder on each get(), with no caching.
 */
public final class AccessTokenBuilder_Factory implements c_2 {
  private final a_2 loggerProvider;

  private final a_2 clockProvider;

  public AccessTokenBuilder_Factory(a_2 loggerProvider,
      a_2 clockProvider) {
    this.loggerProvider = loggerProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AccessTokenBuilder get() {
    // The logger and clock providers must yield these cast types, or get() throws
    // ClassCastException.
    return newInstance((Logger) loggerProvider.get(), (Clock) clockProvider.get());
  }

  public static AccessTokenBuilder_Factory create(a_2 loggerProvider,
      a_2 clockProvider) {
    return new AccessTokenBuilder_Factory(loggerProvider, clockProvider);
  }

  public static AccessTokenBuilder newInstance(Logger logger, Clock clock) {
    return new AccessTokenBuilder(logger, clock);
  }
}
