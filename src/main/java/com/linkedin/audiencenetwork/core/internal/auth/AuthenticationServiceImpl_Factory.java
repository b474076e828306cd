/*
 * Dagger factory that assembles an AuthenticationServiceImpl from thirteen providers. The
 * constructor and create() only store them. get() resolves twelve of them but passes
 * lanSdkDataProvider through unresolved, so the service receives a Provider and can look up that
 * dependency later rather than at construction. LanSdkDataProviderImpl_Factory, in turn, resolves
 * an AuthenticationService eagerly, so deferring this side lets a lanSdkData binding that leads
 * back to the authentication service be built without recursing. newInstance does the same with
 * values supplied directly.
 */
package com.linkedin.audiencenetwork.core.internal.auth;

import android.content.Context;

import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.NetworkService;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.Mutex;

public final class AuthenticationServiceImpl_Factory implements Factory {
  private final Provider appContextProvider;

  private final Provider loggerProvider;

  private final Provider liUncaughtExceptionHandlerProvider;

  private final Provider ioCoroutineContextProvider;

  private final Provider mainCoroutineContextProvider;

  private final Provider mutexProvider;

  private final Provider keyValueStoreProvider;

  /**
   * Resolved to a String in get(). Any String-typed binding passes the cast, so it is the binding,
   * not the type check, that decides which key arrives.
   */
  private final Provider clientApiKeyProvider;

  private final Provider networkServiceProvider;

  private final Provider accessTokenBuilderProvider;

  /**
   * Kept as a Provider end to end: get() never resolves it, so building the service does not build
   * this dependency.
   */
  private final Provider lanSdkDataProvider;

  private final Provider telemetryServiceProvider;

  private final Provider clockProvider;

  public AuthenticationServiceImpl_Factory(Provider appContextProvider,
      Provider loggerProvider, Provider liUncaughtExceptionHandlerProvider,
      Provider ioCoroutineContextProvider, Provider mainCoroutineContextProvider,
      Provider mutexProvider, Provider keyValueStoreProvider,
      Provider clientApiKeyProvider, Provider networkServiceProvider,
      Provider accessTokenBuilderProvider, Provider lanSdkDataProvider,
      Provider telemetryServiceProvider, Provider clockProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.liUncaughtExceptionHandlerProvider = liUncaughtExceptionHandlerProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
    this.mainCoroutineContextProvider = mainCoroutineContextProvider;
    this.mutexProvider = mutexProvider;
    this.keyValueStoreProvider = keyValueStoreProvider;
    this.clientApiKeyProvider = clientApiKeyProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.accessTokenBuilderProvider = accessTokenBuilderProvider;
    this.lanSdkDataProvider = lanSdkDataProvider;
    this.telemetryServiceProvider = telemetryServiceProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AuthenticationServiceImpl get() {
    // Each call resolves every provider except lanSdkDataProvider anew. The io and main contexts
    // share the CoroutineContext cast, so swapping them still compiles.
    return newInstance((Context) appContextProvider.get(), (Logger) loggerProvider.get(),
        (LiUncaughtExceptionHandler) liUncaughtExceptionHandlerProvider.get(),
        (CoroutineContext) ioCoroutineContextProvider.get(), (CoroutineContext) mainCoroutineContextProvider.get(),
        (Mutex) mutexProvider.get(), (KeyValueStore) keyValueStoreProvider.get(),
        (String) clientApiKeyProvider.get(), (NetworkService) networkServiceProvider.get(),
        (AccessTokenBuilder) accessTokenBuilderProvider.get(), lanSdkDataProvider,
        (TelemetryService) telemetryServiceProvider.get(), (Clock) clockProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same thirteen-argument order.
   */
  public static AuthenticationServiceImpl_Factory create(Provider appContextProvider,
      Provider loggerProvider, Provider liUncaughtExceptionHandlerProvider,
      Provider ioCoroutineContextProvider, Provider mainCoroutineContextProvider,
      Provider mutexProvider, Provider keyValueStoreProvider,
      Provider clientApiKeyProvider, Provider networkServiceProvider,
      Provider accessTokenBuilderProvider, Provider lanSdkDataProvider,
      Provider telemetryServiceProvider, Provider clockProvider) {
    return new AuthenticationServiceImpl_Factory(appContextProvider, loggerProvider, liUncaughtExceptionHandlerProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, mutexProvider, keyValueStoreProvider, clientApiKeyProvider, networkServiceProvider, accessTokenBuilderProvider, lanSdkDataProvider, telemetryServiceProvider, clockProvider);
  }

  /**
   * Takes lanSdkData as a Provider rather than a value, unlike every other parameter, matching how
   * get() passes it.
   */
  public static AuthenticationServiceImpl newInstance(Context appContext,
      Logger logger, LiUncaughtExceptionHandler liUncaughtExceptionHandler,
      CoroutineContext ioCoroutineContext, CoroutineContext mainCoroutineContext, Mutex mutex,
      KeyValueStore keyValueStore, String clientApiKey, NetworkService networkService,
      AccessTokenBuilder accessTokenBuilder, Provider lanSdkData,
      TelemetryService telemetryService, Clock clock) {
    return new AuthenticationServiceImpl(appContext, logger, liUncaughtExceptionHandler, ioCoroutineContext, mainCoroutineContext, mutex, keyValueStore, clientApiKey, networkService, accessTokenBuilder, lanSdkData, telemetryService, clock);
  }
}
