/*
 * Supplies the Android PowerManager, which the module derives from the application Context
 * resolved on each get().
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreComponent_MainModule_Companion_ProvidePowerManagerFactory implements Factory<PowerManager> {
  private final Provider<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PowerManager get() {
    // The Context is fetched again on every call, so this factory never holds a stale Context of
    // its own.
    return providePowerManager(appContextProvider.get());
  }

  public static CoreComponent_MainModule_Companion_ProvidePowerManagerFactory create(
      Provider<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(appContextProvider);
  }

  public static PowerManager providePowerManager(Context appContext) {
    // A null from the module becomes a NullPointerException here rather than reaching the code
    // that injects PowerManager.
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.providePowerManager(appContext));
  }
}
