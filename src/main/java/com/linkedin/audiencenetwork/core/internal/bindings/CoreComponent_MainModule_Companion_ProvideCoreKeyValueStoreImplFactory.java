/*
 * Builds the core KeyValueStore from six dependencies: application Context, Logger, IO coroutine
 * context, uncaught-exception handler, coroutine Mutex and Gson. Their providers are fixed at
 * construction, through create() or the constructor. get() resolves all six afresh on each call
 * and passes them to the module's provideCoreKeyValueStoreImpl, returning whatever non-null store
 * the module builds. The static method can also be called directly with values that are already
 * resolved.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import com.google.gson.Gson;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;

import kotlinx.coroutines.sync.Mutex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory implements Factory<KeyValueStore> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CoroutineContext> ioCoroutineContextProvider;

  private final Provider<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerProvider;

  /**
   * Whether two stores share a lock depends on what this provider returns; the Mutex factory in
   * this package calls the module anew on every get().
   */
  private final Provider<Mutex> mutexProvider;

  private final Provider<Gson> gsonProvider;

  public CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory(
      Provider<Context> appContextProvider, Provider<Logger> loggerProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider,
      Provider<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerProvider,
      Provider<Mutex> mutexProvider, Provider<Gson> gsonProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
    this.liUncaughtExceptionHandlerProvider = liUncaughtExceptionHandlerProvider;
    this.mutexProvider = mutexProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public KeyValueStore get() {
    // The argument order must match the module method's parameter order exactly, and all six
    // values are resolved left to right before the module runs, so a failing provider stops
    // construction before the store exists.
    return provideCoreKeyValueStoreImpl(appContextProvider.get(), loggerProvider.get(), ioCoroutineContextProvider.get(), liUncaughtExceptionHandlerProvider.get(), mutexProvider.get(), gsonProvider.get());
  }

  public static CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory create(
      Provider<Context> appContextProvider, Provider<Logger> loggerProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider,
      Provider<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerProvider,
      Provider<Mutex> mutexProvider, Provider<Gson> gsonProvider) {
    return new CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory(appContextProvider, loggerProvider, ioCoroutineContextProvider, liUncaughtExceptionHandlerProvider, mutexProvider, gsonProvider);
  }

  public static KeyValueStore provideCoreKeyValueStoreImpl(Context appContext, Logger logger,
      CoroutineContext ioCoroutineContext, LiUncaughtExceptionHandler liUncaughtExceptionHandler,
      Mutex mutex, Gson gson) {
    // The null check turns a null store into an immediate NullPointerException instead of a
    // failure at first use.
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideCoreKeyValueStoreImpl(appContext, logger, ioCoroutineContext, liUncaughtExceptionHandler, mutex, gson));
  }
}
