/*
 * Creates the core Logger by combining the application Context, a LogcatLoggingLevel, a String
 * prefix tag and an IO coroutine context, each obtained from its provider. get() resolves the four
 * providers in turn and delegates construction to the module's provideCoreLogcatLogger. The static
 * provideCoreLogcatLogger can be called directly with values that are already resolved, which
 * skips the providers.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory implements Factory<Logger> {
  private final Provider<Context> appContextProvider;

  private final Provider<LogcatLoggingLevel> logcatLoggingLevelProvider;

  /**
   * This is typed only as String, the same type the client application ID and SDK version
   * factories supply, so the wiring must hand this constructor the prefix tag provider and not one
   * of those.
   */
  private final Provider<String> prefixTagProvider;

  private final Provider<CoroutineContext> ioCoroutineContextProvider;

  public CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(
      Provider<Context> appContextProvider,
      Provider<LogcatLoggingLevel> logcatLoggingLevelProvider, Provider<String> prefixTagProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider) {
    this.appContextProvider = appContextProvider;
    this.logcatLoggingLevelProvider = logcatLoggingLevelProvider;
    this.prefixTagProvider = prefixTagProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
  }

  @Override
  public Logger get() {
    // A new Logger is requested from the module on each call; nothing is cached in this class.
    return provideCoreLogcatLogger(appContextProvider.get(), logcatLoggingLevelProvider.get(), prefixTagProvider.get(), ioCoroutineContextProvider.get());
  }

  public static CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory create(
      Provider<Context> appContextProvider,
      Provider<LogcatLoggingLevel> logcatLoggingLevelProvider, Provider<String> prefixTagProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider);
  }

  public static Logger provideCoreLogcatLogger(Context appContext,
      LogcatLoggingLevel logcatLoggingLevel, String prefixTag,
      CoroutineContext ioCoroutineContext) {
    // A null result fails fast with a NullPointerException, so the graph never holds a null
    // Logger.
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideCoreLogcatLogger(appContext, logcatLoggingLevel, prefixTag, ioCoroutineContext));
  }
}
