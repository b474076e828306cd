/*
 * Supplies the HttpInterceptor by resolving a logger and an IO coroutine context from their
 * providers and handing them to the module's provideAuthHttpInterceptor. The authentication
 * service provider is passed along as a Provider rather than as a resolved value. Each get() runs
 * the module method again, and this class keeps no interceptor of its own.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory implements Factory<HttpInterceptor> {
  private final Provider<Logger> loggerProvider;

  /**
   * Typed as Object, so nothing in this class depends on the authentication service's concrete
   * type.
   */
  private final Provider<Object> authenticationServiceProvider;

  private final Provider<CoroutineContext> ioCoroutineContextProvider;

  public CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(
      Provider<Logger> loggerProvider, Provider<Object> authenticationServiceProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider) {
    this.loggerProvider = loggerProvider;
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
  }

  @Override
  public HttpInterceptor get() {
    // The logger and the context are resolved here, but the authentication service goes in as its
    // Provider, so the module decides when, or whether, to resolve it.
    return provideAuthHttpInterceptor(loggerProvider.get(), authenticationServiceProvider, ioCoroutineContextProvider.get());
  }

  public static CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory create(
      Provider<Logger> loggerProvider, Provider<Object> authenticationServiceProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(loggerProvider, authenticationServiceProvider, ioCoroutineContextProvider);
  }

  public static HttpInterceptor provideAuthHttpInterceptor(Logger logger,
      Provider<Object> authenticationService, CoroutineContext ioCoroutineContext) {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideAuthHttpInterceptor(logger, authenticationService, ioCoroutineContext));
  }
}
