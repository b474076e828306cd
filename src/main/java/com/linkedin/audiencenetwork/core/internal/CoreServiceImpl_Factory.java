package com.linkedin.audiencenetwork.core.internal;

import android.content.Context;
import android.net.ConnectivityManager;

import com.linkedin.audiencenetwork.core.CapabilitiesHelper;
import com.linkedin.audiencenetwork.core.logging.Logger;

import k2.c_2;

import q2.g_2;

/**
 * Every get() queries all eight providers again and builds a new CoreServiceImpl.
 */
public final class CoreServiceImpl_Factory implements c_2 {
  private final l2.a_2 appContextProvider;

  private final l2.a_2 loggerProvider;

  private final l2.a_2 defaultCoroutineContextProvider;

  private final l2.a_2 ioCoroutineContextProvider;

  private final l2.a_2 mainCoroutineContextProvider;

  private final l2.a_2 mutexProvider;

  private final l2.a_2 connectivityManagerProvider;

  private final l2.a_2 capabilitiesHelperProvider;

  /**
   * All parameters share one type, so swapped arguments still compile. Keep this order identical
   * to newInstance.
   */
  public CoreServiceImpl_Factory(l2.a_2 appContextProvider, l2.a_2 loggerProvider,
      l2.a_2 defaultCoroutineContextProvider, l2.a_2 ioCoroutineContextProvider,
      l2.a_2 mainCoroutineContextProvider, l2.a_2 mutexProvider,
      l2.a_2 connectivityManagerProvider, l2.a_2 capabilitiesHelperProvider) {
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
    // Arguments are read in constructor order. The three coroutine contexts share the cast g_2, so
    // a mix-up between default, io and main surfaces only at run time, not as a cast error.
    return newInstance((Context) appContextProvider.get(), (Logger) loggerProvider.get(),
        (g_2) defaultCoroutineContextProvider.get(), (g_2) ioCoroutineContextProvider.get(),
        (g_2) mainCoroutineContextProvider.get(), (b6.a_2) mutexProvider.get(),
        (ConnectivityManager) connectivityManagerProvider.get(),
        (CapabilitiesHelper) capabilitiesHelperProvider.get());
  }

  public static CoreServiceImpl_Factory create(l2.a_2 appContextProvider,
      l2.a_2 loggerProvider, l2.a_2 defaultCoroutineContextProvider,
      l2.a_2 ioCoroutineContextProvider, l2.a_2 mainCoroutineContextProvider,
      l2.a_2 mutexProvider, l2.a_2 connectivityManagerProvider,
      l2.a_2 capabilitiesHelperProvider) {
    return new CoreServiceImpl_Factory(appContextProvider, loggerProvider, defaultCoroutineContextProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, mutexProvider, connectivityManagerProvider, capabilitiesHelperProvider);
  }

  public static CoreServiceImpl newInstance(Context appContext, Logger logger,
      g_2 defaultCoroutineContext, g_2 ioCoroutineContext,
      g_2 mainCoroutineContext, b6.a_2 mutex,
      ConnectivityManager connectivityManager, CapabilitiesHelper capabilitiesHelper) {
    // Argument order must match the CoreServiceImpl constructor.
    return new CoreServiceImpl(appContext, logger, defaultCoroutineContext, ioCoroutineContext, mainCoroutineContext, mutex, connectivityManager, capabilitiesHelper);
  }
}
