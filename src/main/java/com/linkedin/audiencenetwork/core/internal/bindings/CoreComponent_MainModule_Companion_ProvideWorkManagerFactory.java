/*
 * Supplies the androidx WorkManager by passing the application Context, a Logger and a
 * LogcatLoggingLevel to the module's provideWorkManager. Each of the three is resolved from its
 * provider on every get(). The static provideWorkManager can also be called directly with values
 * that are already resolved.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import androidx.work.WorkManager;

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoreComponent_MainModule_Companion_ProvideWorkManagerFactory implements Factory<WorkManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * The level is resolved alongside the Logger rather than read from it, so both must be bound in
   * the graph for this factory to work.
   */
  private final Provider<LogcatLoggingLevel> logcatLoggingLevelProvider;

  public CoreComponent_MainModule_Companion_ProvideWorkManagerFactory(
      Provider<Context> appContextProvider, Provider<Logger> loggerProvider,
      Provider<LogcatLoggingLevel> logcatLoggingLevelProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.logcatLoggingLevelProvider = logcatLoggingLevelProvider;
  }

  @Override
  public WorkManager get() {
    // All three providers are resolved before the module runs, so a failure in any of them
    // surfaces before WorkManager is touched.
    return provideWorkManager(appContextProvider.get(), loggerProvider.get(), logcatLoggingLevelProvider.get());
  }

  public static CoreComponent_MainModule_Companion_ProvideWorkManagerFactory create(
      Provider<Context> appContextProvider, Provider<Logger> loggerProvider,
      Provider<LogcatLoggingLevel> logcatLoggingLevelProvider) {
    return new CoreComponent_MainModule_Companion_ProvideWorkManagerFactory(appContextProvider, loggerProvider, logcatLoggingLevelProvider);
  }

  public static WorkManager provideWorkManager(Context appContext, Logger logger,
      LogcatLoggingLevel logcatLoggingLevel) {
    // Unlike the other providers here, this result does not pass through
    // Preconditions.checkNotNullFromProvides. Whatever the module returns reaches the caller as it is.
    return CoreComponent.MainModule.Companion.provideWorkManager(appContext, logger, logcatLoggingLevel);
  }
}
