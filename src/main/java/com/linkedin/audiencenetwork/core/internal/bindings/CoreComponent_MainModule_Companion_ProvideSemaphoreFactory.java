/*
 * Supplies a kotlinx coroutine Semaphore from the module's provideSemaphore, through a single
 * lazily created, stateless factory.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import kotlinx.coroutines.sync.Semaphore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreComponent_MainModule_Companion_ProvideSemaphoreFactory implements Factory<Semaphore> {
  @Override
  public Semaphore get() {
    // There is no caching in this class, so every get() asks the module again.
    return provideSemaphore();
  }

  public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Semaphore provideSemaphore() {
    // A null Semaphore from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideSemaphore());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideSemaphoreFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideSemaphoreFactory();
  }
}
