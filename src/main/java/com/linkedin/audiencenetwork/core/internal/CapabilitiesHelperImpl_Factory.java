/*
 * Dagger factory that builds a CapabilitiesHelperImpl from an application Context and an
 * LiUncaughtExceptionHandler, each taken from a Provider.
 */
package com.linkedin.audiencenetwork.core.internal;

import android.content.Context;

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CapabilitiesHelperImpl_Factory implements Factory {
  private final Provider appContextProvider;

  private final Provider exceptionHandlerProvider;

  public CapabilitiesHelperImpl_Factory(Provider appContextProvider,
      Provider exceptionHandlerProvider) {
    this.appContextProvider = appContextProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CapabilitiesHelperImpl get() {
    // Queries both providers again on every call and casts their raw results, so a provider bound
    // to the wrong type fails here with ClassCastException.
    return newInstance((Context) appContextProvider.get(),
        (LiUncaughtExceptionHandler) exceptionHandlerProvider.get());
  }

  public static CapabilitiesHelperImpl_Factory create(Provider appContextProvider,
      Provider exceptionHandlerProvider) {
    return new CapabilitiesHelperImpl_Factory(appContextProvider, exceptionHandlerProvider);
  }

  /**
   * Builds directly from values the caller supplies, without going through the providers.
   */
  public static CapabilitiesHelperImpl newInstance(Context appContext,
      LiUncaughtExceptionHandler exceptionHandler) {
    return new CapabilitiesHelperImpl(appContext, exceptionHandler);
  }
}
