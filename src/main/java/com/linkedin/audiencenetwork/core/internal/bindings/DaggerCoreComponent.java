/*
 * Wires the SDK core's object graph. factory() returns a Factory whose create() checks the eleven
 * caller-supplied values and builds a CoreComponentImpl. That component wraps each value in a
 * constant provider and chains the binding factories over those providers. Bindings wrapped in
 * DoubleCheck are built on first request and reused for the component's life, so their single
 * instance is shared by every consumer; unwrapped bindings call their factory on every request.
 * The accessor methods only call get() on these providers, so no service is constructed until
 * something first asks for it.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.linkedin.audiencenetwork.core.CapabilitiesHelper;
import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.CoreService;
import com.linkedin.audiencenetwork.core.auth.AuthenticationService;
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.ClockImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.CoreServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.AccessTokenBuilder_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl;
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl;
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;
import com.linkedin.audiencenetwork.core.networking.NetworkService;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService;
import com.linkedin.audiencenetwork.core.work.WorkManagerProvider;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.Mutex;

/**
 * The implementation of {@link CoreComponent}, in the form Dagger generates from it and its
 * module. Scoped bindings are held once per component through {@link DoubleCheck}; the cycle
 * AuthenticationService -> LanSdkDataProvider -> AuthenticationService is closed with a
 * {@link DelegateFactory}, and the data provider reaches its users only as a Provider or Lazy.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerCoreComponent {
  // Not instantiable; components are made only through factory().
  private DaggerCoreComponent() {
  }

  // Returns a new stateless Factory on each call; every create() on it yields an independent
  // component with its own cached instances.
  public static CoreComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements CoreComponent.Factory {
    @Override
    public CoreComponent create(Context appContext, String clientVersion, String clientApiKey,
        NetworkService networkService, CoroutineContext defaultCoroutineContext,
        CoroutineContext mainCoroutineContext, CoroutineContext ioCoroutineContext,
        LogcatLoggingLevel logcatLoggingLevel, boolean handleSdkCrashesGracefully, Gson gson,
        String prefixTag) {
      // Each argument is rejected up front with a NullPointerException, so no InstanceFactory
      // below is ever handed null.
      Preconditions.checkNotNull(appContext);
      Preconditions.checkNotNull(clientVersion);
      Preconditions.checkNotNull(clientApiKey);
      Preconditions.checkNotNull(networkService);
      Preconditions.checkNotNull(defaultCoroutineContext);
      Preconditions.checkNotNull(mainCoroutineContext);
      Preconditions.checkNotNull(ioCoroutineContext);
      Preconditions.checkNotNull(logcatLoggingLevel);
      Preconditions.checkNotNull(handleSdkCrashesGracefully);
      Preconditions.checkNotNull(gson);
      Preconditions.checkNotNull(prefixTag);
      // Only providers are built here; each service is created on its first request.
      return new CoreComponentImpl(appContext, clientVersion, clientApiKey, networkService, defaultCoroutineContext, mainCoroutineContext, ioCoroutineContext, logcatLoggingLevel, handleSdkCrashesGracefully, gson, prefixTag);
    }
  }

  private static final class CoreComponentImpl implements CoreComponent {
    /**
     * Self-reference handed to each SwitchingProvider, which reads this component's provider
     * fields when get() runs rather than when it is created.
     */
    private final CoreComponentImpl coreComponentImpl = this;

    private Provider<Context> appContextProvider;

    private Provider<String> clientVersionProvider;

    private Provider<String> clientApiKeyProvider;

    private Provider<NetworkService> networkServiceProvider;

    private Provider<CoroutineContext> defaultCoroutineContextProvider;

    private Provider<CoroutineContext> mainCoroutineContextProvider;

    private Provider<CoroutineContext> ioCoroutineContextProvider;

    private Provider<LogcatLoggingLevel> logcatLoggingLevelProvider;

    private Provider<Boolean> handleSdkCrashesGracefullyProvider;

    private Provider<Gson> gsonProvider;

    private Provider<String> prefixTagProvider;

    /**
     * Scoped: one logger per component, passed to every binding below that takes a logger.
     */
    private Provider<Logger> provideCoreLogcatLoggerProvider;

    private Provider<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerImplProvider;

    /**
     * One Mutex per component: the key-value store, core service and authentication service all
     * receive it, and mutex() returns the same object.
     */
    private Provider<Mutex> provideMutexProvider;

    /**
     * Unscoped, so clock() and each consumer get a fresh Clock from its factory.
     */
    private Provider<Clock> clockImplProvider;

    private Provider<KeyValueStore> provideCoreKeyValueStoreImplProvider;

    private Provider<ConnectivityManager> provideConnectivityManagerProvider;

    private Provider<CapabilitiesHelper> capabilitiesHelperImplProvider;

    private Provider<CoreService> coreServiceImplProvider;

    /**
     * Holds a DelegateFactory that stays empty until initialize sets its delegate.
     */
    private Provider<AuthenticationService> authenticationServiceImplProvider;

    private Provider<String> provideClientApplicationIdProvider;

    private Provider<String> provideLanSdkVersionProvider;

    /**
     * Unscoped: each get() builds a new data provider.
     */
    private Provider<LanSdkDataProvider> lanSdkDataProviderImplProvider;

    private Provider<TelemetryService> telemetryServiceImplProvider;

    private Provider accessTokenBuilderProvider;

    private Provider<HttpInterceptor> provideAuthHttpInterceptorProvider;

    /**
     * Unscoped; consumers reach it only through WorkManagerProvider.
     */
    private Provider<WorkManager> provideWorkManagerProvider;

    private CoreComponentImpl(Context appContextParam, String clientVersionParam,
        String clientApiKeyParam, NetworkService networkServiceParam,
        CoroutineContext defaultCoroutineContextParam, CoroutineContext mainCoroutineContextParam,
        CoroutineContext ioCoroutineContextParam, LogcatLoggingLevel logcatLoggingLevelParam,
        Boolean handleSdkCrashesGracefullyParam, Gson gsonParam, String prefixTagParam) {
      initialize(appContextParam, clientVersionParam, clientApiKeyParam, networkServiceParam, defaultCoroutineContextParam, mainCoroutineContextParam, ioCoroutineContextParam, logcatLoggingLevelParam, handleSdkCrashesGracefullyParam, gsonParam, prefixTagParam);
    }

    private void initialize(final Context appContextParam, final String clientVersionParam,
        final String clientApiKeyParam, final NetworkService networkServiceParam,
        final CoroutineContext defaultCoroutineContextParam,
        final CoroutineContext mainCoroutineContextParam,
        final CoroutineContext ioCoroutineContextParam,
        final LogcatLoggingLevel logcatLoggingLevelParam,
        final Boolean handleSdkCrashesGracefullyParam, final Gson gsonParam,
        final String prefixTagParam) {
      // Order matters throughout initialize: each factory below captures the provider fields it is
      // given at the moment it is created. A field assigned after a factory that reads it would
      // leave that factory holding null.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      this.clientVersionProvider = InstanceFactory.create(clientVersionParam);
      this.clientApiKeyProvider = InstanceFactory.create(clientApiKeyParam);
      this.networkServiceProvider = InstanceFactory.create(networkServiceParam);
      this.defaultCoroutineContextProvider = InstanceFactory.create(defaultCoroutineContextParam);
      this.mainCoroutineContextProvider = InstanceFactory.create(mainCoroutineContextParam);
      this.ioCoroutineContextProvider = InstanceFactory.create(ioCoroutineContextParam);
      this.logcatLoggingLevelProvider = InstanceFactory.create(logcatLoggingLevelParam);
      this.handleSdkCrashesGracefullyProvider = InstanceFactory.create(handleSdkCrashesGracefullyParam);
      this.gsonProvider = InstanceFactory.create(gsonParam);
      this.prefixTagProvider = InstanceFactory.create(prefixTagParam);
      // DoubleCheck caches the logger after its first get(), so later calls return the same
      // object.
      this.provideCoreLogcatLoggerProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory.create(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider));
      // Built by SwitchingProvider case 0 from the context, the logger and the crash-handling
      // flag, then cached.
      this.liUncaughtExceptionHandlerImplProvider = DoubleCheck.provider(new SwitchingProvider<LiUncaughtExceptionHandler>(coreComponentImpl, 0));
      this.provideMutexProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideMutexFactory.create());
      // No DoubleCheck: every get() asks ClockImpl_Factory for a new instance.
      this.clockImplProvider = ClockImpl_Factory.create();
      // Cached once built; the store shares the component mutex and exception handler with the
      // services below.
      this.provideCoreKeyValueStoreImplProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory.create(appContextProvider, provideCoreLogcatLoggerProvider, ioCoroutineContextProvider, liUncaughtExceptionHandlerImplProvider, provideMutexProvider, gsonProvider));
      this.provideConnectivityManagerProvider = CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory.create(appContextProvider);
      this.capabilitiesHelperImplProvider = CapabilitiesHelperImpl_Factory.create(appContextProvider, liUncaughtExceptionHandlerImplProvider);
      this.coreServiceImplProvider = DoubleCheck.provider(CoreServiceImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, defaultCoroutineContextProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, provideMutexProvider, provideConnectivityManagerProvider, capabilitiesHelperImplProvider));
      // Empty placeholder. The data provider factory built two steps later needs an authentication
      // service provider, and the real authentication service needs that data provider, so the
      // placeholder must exist first.
      this.authenticationServiceImplProvider = new DelegateFactory<>();
      this.provideClientApplicationIdProvider = CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory.create(appContextProvider);
      this.provideLanSdkVersionProvider = CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory.create();
      // Receives the still-empty DelegateFactory. Calling get() on it before setDelegate runs
      // further down would find no delegate to forward to.
      this.lanSdkDataProviderImplProvider = LanSdkDataProviderImpl_Factory.create(provideClientApplicationIdProvider, clientVersionProvider, provideLanSdkVersionProvider, authenticationServiceImplProvider);
      // Built by SwitchingProvider case 1. That case takes the data provider only as a Lazy, so
      // constructing telemetry does not build the data provider.
      this.telemetryServiceImplProvider = DoubleCheck.provider(new SwitchingProvider<TelemetryService>(coreComponentImpl, 1));
      this.accessTokenBuilderProvider = AccessTokenBuilder_Factory.create(provideCoreLogcatLoggerProvider, clockImplProvider);
      // Closes the cycle. From here on the DelegateFactory forwards to a cached authentication
      // service, and that service's factory receives the data provider and telemetry providers
      // assigned above.
      DelegateFactory.setDelegate((Provider) authenticationServiceImplProvider, DoubleCheck.provider(AuthenticationServiceImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, liUncaughtExceptionHandlerImplProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, provideMutexProvider, provideCoreKeyValueStoreImplProvider, clientApiKeyProvider, networkServiceProvider, accessTokenBuilderProvider, lanSdkDataProviderImplProvider, telemetryServiceImplProvider, clockImplProvider)));
      // Must come after setDelegate. The interceptor holds the same DelegateFactory and so reaches
      // the single cached authentication service.
      this.provideAuthHttpInterceptorProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory.create(provideCoreLogcatLoggerProvider, (Provider) authenticationServiceImplProvider, ioCoroutineContextProvider));
      this.provideWorkManagerProvider = CoreComponent_MainModule_Companion_ProvideWorkManagerFactory.create(appContextProvider, provideCoreLogcatLoggerProvider, logcatLoggingLevelProvider);
    }

    @Override
    public CoreService coreService() {
      // Same CoreService on every call, built on the first one together with its logger, mutex and
      // capabilities helper.
      return coreServiceImplProvider.get();
    }

    @Override
    public Logger logcatLogger() {
      return provideCoreLogcatLoggerProvider.get();
    }

    @Override
    public LiUncaughtExceptionHandler liUncaughtExceptionHandler() {
      return liUncaughtExceptionHandlerImplProvider.get();
    }

    @Override
    public TelemetryService telemetryService() {
      return telemetryServiceImplProvider.get();
    }

    @Override
    public Mutex mutex() {
      return provideMutexProvider.get();
    }

    @Override
    public Clock clock() {
      // Returns a new Clock per call because the binding is unscoped.
      return clockImplProvider.get();
    }

    @Override
    public AuthenticationService authenticationService() {
      // Goes through the DelegateFactory to the cached authentication service.
      return authenticationServiceImplProvider.get();
    }

    @Override
    public NetworkService networkService() {
      // The instance passed to create(), unchanged.
      return networkServiceProvider.get();
    }

    @Override
    public KeyValueStore keyValueStore() {
      return provideCoreKeyValueStoreImplProvider.get();
    }

    @Override
    public HttpInterceptor authHttpInterceptor() {
      return provideAuthHttpInterceptorProvider.get();
    }

    @Override
    public WorkManagerProvider workManagerProvider() {
      // A new wrapper on each call around the unscoped provider, so each get() on any wrapper asks
      // the factory again.
      return new WorkManagerProvider(provideWorkManagerProvider);
    }

    /**
     * Builds the bindings that have no factory of their own.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final CoreComponentImpl coreComponentImpl;

      /**
       * Selects what get() builds: 0 the exception handler, 1 the telemetry service.
       */
      private final int id;

      SwitchingProvider(CoreComponentImpl coreComponentImpl, int id) {
        this.coreComponentImpl = coreComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        // Both users of this class are wrapped in DoubleCheck, so the object built here is cached
        // by the caller and reused.
        switch (id) {
          case 0: // com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl
          return (T) new LiUncaughtExceptionHandlerImpl(coreComponentImpl.appContextProvider.get(), coreComponentImpl.provideCoreLogcatLoggerProvider.get(), coreComponentImpl.handleSdkCrashesGracefullyProvider.get());

          case 1: // com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl
          // DoubleCheck.lazy over the unscoped data provider means its first get() creates one
          // data provider and later gets reuse it. Building telemetry therefore does not create
          // the data provider.
          return (T) new TelemetryServiceImpl(coreComponentImpl.provideCoreLogcatLoggerProvider.get(), coreComponentImpl.coreServiceImplProvider.get(), coreComponentImpl.networkServiceProvider.get(), coreComponentImpl.liUncaughtExceptionHandlerImplProvider.get(), coreComponentImpl.ioCoroutineContextProvider.get(), DoubleCheck.lazy(coreComponentImpl.lanSdkDataProviderImplProvider));

          // This component creates only ids 0 and 1; any other id means the wiring and this switch
          // disagree.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
