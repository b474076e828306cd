package com.linkedin.audiencenetwork.core.internal;

import android.content.Context;

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;

import k2.c_2;

/**
 * Every get() builds a new CapabilitiesHelperImpl, and nothing is cached here.
 */
public final class CapabilitiesHelperImpl_Factory implements c_2 {
  private final l2.a_2 appContextProvider;

  private final l2.a_2 exceptionHandlerProvider;

  public CapabilitiesHelperImpl_Factory(l2.a_2 appContextProvider,
      l2.a_2 exceptionHandlerProvider) {
    this.appContextProvider = appContextProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CapabilitiesHelperImpl get() {
    // Both providers must yield the cast types, or get() throws ClassCastException.
    return newInstance((Context) appContextProvider.get(),
        (LiUncaughtExceptionHandler) exceptionHandlerProvider.get());
  }

  public static CapabilitiesHelperImpl_Factory create(l2.a_2 appContextProvider,
      l2.a_2 exceptionHandlerProvider) {
    return new CapabilitiesHelperImpl_Factory(appContextProvider, exceptionHandlerProvider);
  }

  /**
   * Builds the helper directly from values, bypassing the providers.
   */
  public static CapabilitiesHelperImpl newInstance(Context appContext,
      LiUncaughtExceptionHandler exceptionHandler) {
    return new CapabilitiesHelperImpl(appContext, exceptionHandler);
  }
}
