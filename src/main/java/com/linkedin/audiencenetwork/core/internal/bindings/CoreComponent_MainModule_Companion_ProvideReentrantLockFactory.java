/*
 * Supplies a java.util.concurrent ReentrantLock from the module's provideReentrantLock; the
 * factory has no inputs and is shared through a lazy holder.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import java.util.concurrent.locks.ReentrantLock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreComponent_MainModule_Companion_ProvideReentrantLockFactory implements Factory<ReentrantLock> {
  @Override
  public ReentrantLock get() {
    // Each call goes back to the module, so sharing one lock between consumers relies on the
    // module or on the graph's scoping.
    return provideReentrantLock();
  }

  public static CoreComponent_MainModule_Companion_ProvideReentrantLockFactory create() {
    // Class loading initialises the holder once, so repeated create() calls return the same
    // factory.
    return InstanceHolder.INSTANCE;
  }

  public static ReentrantLock provideReentrantLock() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideReentrantLock());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideReentrantLockFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideReentrantLockFactory();
  }
}
