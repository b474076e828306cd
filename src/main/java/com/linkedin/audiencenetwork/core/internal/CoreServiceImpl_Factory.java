/*
 * Dagger factory that assembles a CoreServiceImpl from eight providers: application context,
 * logger, three coroutine contexts (default, io, main), a Mutex, a ConnectivityManager and a
 * CapabilitiesHelper. The constructor and create() only store the providers. Nothing is resolved
 * until get(), which pulls one value from each provider and passes them to newInstance.
 * newInstance is the same constructor call without providers, for building from explicit values.
 */
package com.linkedin.audiencenetwork.core.internal;

import android.content.Context;
import android.net.ConnectivityManager;

import com.linkedin.audiencenetwork.core.CapabilitiesHelper;
import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.Mutex;

public final class CoreServiceImpl_Factory implements Factory {
  /**
   * Raw Provider fields, so the target type is fixed only by the cast in get() and not by the
   * compiler.
   */
  private final Provider appContextProvider;

  private final Provider loggerProvider;

  private final Provider defaultCoroutineContextProvider;

  private final Provider ioCoroutineContextProvider;

  private final Provider mainCoroutineContextProvider;

  /**
   * Whether instances built by successive get() calls share one Mutex depends on how this provider
   * is bound, since get() asks it anew each time.
   */
  private final Provider mutexProvider;

  private final Provider connectivityManagerProvider;

  private final Provider capabilitiesHelperProvider;

  public CoreServiceImpl_Factory(Provider appContextProvider, Provider loggerProvider,
      Provider defaultCoroutineContextProvider, Provider ioCoroutineContextProvider,
      Provider mainCoroutineContextProvider, Provider mutexProvider,
      Provider connectivityManagerProvider, Provider capabilitiesHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.defaultCoroutineContextProvider = defaultCoroutineContextProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
    this.mainCoroutineContextProvider = mainCoroutineContextProvider;
    this.mutexProvider = mutexProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.capabilitiesHelperProvider = capabilitiesHelperProvider;
  }

  @Override
  public CoreServiceImpl get() {
    // Arguments are read in constructor order. The three coroutine contexts share the cast CoroutineContext, so
    // a mix-up between default, io and main surfaces only at run time, not as a cast error.
    return newInstance((Context) appContextProvider.get(), (Logger) loggerProvider.get(),
        (CoroutineContext) defaultCoroutineContextProvider.get(), (CoroutineContext) ioCoroutineContextProvider.get(),
        (CoroutineContext) mainCoroutineContextProvider.get(), (Mutex) mutexProvider.get(),
        (ConnectivityManager) connectivityManagerProvider.get(),
        (CapabilitiesHelper) capabilitiesHelperProvider.get());
  }

  /**
   * Static equivalent of the constructor. The eight arguments must keep the same order, because
   * they all share the raw Provider type and a swap still compiles.
   */
  public static CoreServiceImpl_Factory create(Provider appContextProvider,
      Provider loggerProvider, Provider defaultCoroutineContextProvider,
      Provider ioCoroutineContextProvider, Provider mainCoroutineContextProvider,
      Provider mutexProvider, Provider connectivityManagerProvider,
      Provider capabilitiesHelperProvider) {
    return new CoreServiceImpl_Factory(appContextProvider, loggerProvider, defaultCoroutineContextProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, mutexProvider, connectivityManagerProvider, capabilitiesHelperProvider);
  }

  /**
   * Same argument order as the CoreServiceImpl constructor, with the caller supplying resolved
   * values directly.
   */
  public static CoreServiceImpl newInstance(Context appContext, Logger logger,
      CoroutineContext defaultCoroutineContext, CoroutineContext ioCoroutineContext,
      CoroutineContext mainCoroutineContext, Mutex mutex,
      ConnectivityManager connectivityManager, CapabilitiesHelper capabilitiesHelper) {
    return new CoreServiceImpl(appContext, logger, defaultCoroutineContext, ioCoroutineContext, mainCoroutineContext, mutex, connectivityManager, capabilitiesHelper);
  }
}
