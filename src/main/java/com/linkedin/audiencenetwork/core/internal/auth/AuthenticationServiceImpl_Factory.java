package com.linkedin.audiencenetwork.core.internal.auth;

import android.content.Context;

import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.NetworkService;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService;

import k2.c_2;

import l2.a_2;

import q2.g_2;

public final class AuthenticationServiceImpl_Factory implements c_2 {
  private final a_2 appContextProvider;

  private final a_2 loggerProvider;

  private final a_2 liUncaughtExceptionHandlerProvider;

  private final a_2 ioCoroutineContextProvider;

  private final a_2 mainCoroutineContextProvider;

  private final a_2 mutexProvider;

  private final a_2 keyValueStoreProvider;

  private final a_2 clientApiKeyProvider;

  private final a_2 networkServiceProvider;

  private final a_2 accessTokenBuilderProvider;

  private final a_2 lanSdkDataProvider;

  private final a_2 telemetryServiceProvider;

  private final a_2 clockProvider;

  /**
   * Thirteen providers of one type follow in a fixed order that create() and get() depend on. A
   * swapped pair compiles and fails only when the cast or the service misbehaves.
   */
  public AuthenticationServiceImpl_Factory(a_2 appContextProvider,
      a_2 loggerProvider, a_2 liUncaughtExceptionHandlerProvider,
      a_2 ioCoroutineContextProvider, a_2 mainCoroutineContextProvider,
      a_2 mutexProvider, a_2 keyValueStoreProvider,
      a_2 clientApiKeyProvider, a_2 networkServiceProvider,
      a_2 accessTokenBuilderProvider, a_2 lanSdkDataProvider,
      a_2 telemetryServiceProvider, a_2 clockProvider) {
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
    // lanSdkData is passed as the provider itself, not resolved, so its value is fetched only when
    // the service asks. LanSdkDataProviderImpl needs an AuthenticationService, so resolving it
    // here could recurse if that service is this one. clientApiKey must yield a String.
    return newInstance((Context) appContextProvider.get(), (Logger) loggerProvider.get(),
        (LiUncaughtExceptionHandler) liUncaughtExceptionHandlerProvider.get(),
        (g_2) ioCoroutineContextProvider.get(), (g_2) mainCoroutineContextProvider.get(),
        (b6.a_2) mutexProvider.get(), (KeyValueStore) keyValueStoreProvider.get(),
        (String) clientApiKeyProvider.get(), (NetworkService) networkServiceProvider.get(),
        (AccessTokenBuilder) accessTokenBuilderProvider.get(), lanSdkDataProvider,
        (TelemetryService) telemetryServiceProvider.get(), (Clock) clockProvider.get());
  }

  public static AuthenticationServiceImpl_Factory create(a_2 appContextProvider,
      a_2 loggerProvider, a_2 liUncaughtExceptionHandlerProvider,
      a_2 ioCoroutineContextProvider, a_2 mainCoroutineContextProvider,
      a_2 mutexProvider, a_2 keyValueStoreProvider,
      a_2 clientApiKeyProvider, a_2 networkServiceProvider,
      a_2 accessTokenBuilderProvider, a_2 lanSdkDataProvider,
      a_2 telemetryServiceProvider, a_2 clockProvider) {
    return new AuthenticationServiceImpl_Factory(appContextProvider, loggerProvider, liUncaughtExceptionHandlerProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, mutexProvider, keyValueStoreProvider, clientApiKeyProvider, networkServiceProvider, accessTokenBuilderProvider, lanSdkDataProvider, telemetryServiceProvider, clockProvider);
  }

  /**
   * lanSdkData is the only provider-typed argument; every other value arrives already resolved.
   */
  public static AuthenticationServiceImpl newInstance(Context appContext,
      Logger logger, LiUncaughtExceptionHandler liUncaughtExceptionHandler,
      g_2 ioCoroutineContext, g_2 mainCoroutineContext, b6.a_2 mutex,
      KeyValueStore keyValueStore, String clientApiKey, NetworkService networkService,
      AccessTokenBuilder accessTokenBuilder, a_2 lanSdkData,
      TelemetryService telemetryService, Clock clock) {
    return new AuthenticationServiceImpl(appContext, logger, liUncaughtExceptionHandler, ioCoroutineContext, mainCoroutineContext, mutex, keyValueStore, clientApiKey, networkService, accessTokenBuilder, lanSdkData, telemetryService, clock);
  }
}
