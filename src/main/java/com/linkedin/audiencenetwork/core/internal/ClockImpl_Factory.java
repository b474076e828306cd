/*
 * Dagger factory for ClockImpl, which needs no dependencies.
 */
package com.linkedin.audiencenetwork.core.internal;

import dagger.internal.Factory;

public final class ClockImpl_Factory implements Factory {
  @Override
  public ClockImpl get() {
    return newInstance();
  }

  public static ClockImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClockImpl newInstance() {
    return new ClockImpl();
  }

  /**
   * Holder idiom: the single factory is created lazily on the first create() call, but get() still
   * returns a new ClockImpl each time.
   */
  private static final class InstanceHolder {
    private static final ClockImpl_Factory INSTANCE = new ClockImpl_Factory();
  }
}
