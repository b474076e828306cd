/*
 * Supplies a kotlinx coroutine Mutex from the module. With no dependencies, the factory is a
 * lazily created singleton, but the Mutex is whatever the module returns on each get().
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import kotlinx.coroutines.sync.Mutex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreComponent_MainModule_Companion_ProvideMutexFactory implements Factory<Mutex> {
  @Override
  public Mutex get() {
    // Nothing is cached here, so two get() calls make two module calls.
    return provideMutex();
  }

  public static CoreComponent_MainModule_Companion_ProvideMutexFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Mutex provideMutex() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideMutex());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideMutexFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideMutexFactory();
  }
}
