/*
 * Supplies the SDK version string from the module's provideLanSdkVersion; it needs no inputs, so
 * one shared factory instance serves all callers.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory implements Factory<String> {
  @Override
  public String get() {
    return provideLanSdkVersion();
  }

  public static CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory create() {
    // INSTANCE is built the first time create() touches InstanceHolder, and the same object is
    // returned afterwards.
    return InstanceHolder.INSTANCE;
  }

  public static String provideLanSdkVersion() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideLanSdkVersion());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory();
  }
}
