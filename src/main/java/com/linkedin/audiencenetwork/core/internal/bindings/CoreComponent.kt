/*
 * Dagger builds this graph from the eleven values given to Factory.create, which are bound as they
 * are, plus the companion providers in MainModule. Bindings marked @Singleton give one shared
 * instance per component. These are the auth interceptor, the core key-value store, the core
 * logger and the Mutex. Unscoped providers such as the calendar, system services, lock, semaphore
 * and WorkManager run again on every injection. Same-typed values are told apart only by their
 * qualifier strings, so a consumer must ask with exactly the qualifier the provider uses.
 */
package com.linkedin.audiencenetwork.core.internal.bindings

import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import androidx.work.WorkManager
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.auth.AuthHttpInterceptor
import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.internal.persistence.KeyValueStoreImpl
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import com.linkedin.audiencenetwork.core.work.WorkManagerProvider
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

/**
 * The SDK core's object graph: one instance per component of each service, the logger, the
 * key-value store, the mutex and the exception handler. Implemented by [DaggerCoreComponent].
 */
@Singleton
@Component(modules = [CoreComponent.MainModule::class])
interface CoreComponent {
    fun coreService(): CoreService

    @ModuleType("CORE_MODULE")
    fun logcatLogger(): Logger

    fun liUncaughtExceptionHandler(): LiUncaughtExceptionHandler

    fun telemetryService(): TelemetryService

    /**
     * The same Mutex instance that provideCoreKeyValueStoreImpl hands to the store.
     */
    fun mutex(): Mutex

    fun clock(): Clock

    fun authenticationService(): AuthenticationService

    /**
     * Returns the NetworkService passed to Factory.create, not one built by the graph.
     */
    fun networkService(): NetworkService

    @ModuleType("CORE_MODULE")
    fun keyValueStore(): KeyValueStore

    /**
     * Adds the access token to requests sent through the [NetworkService].
     */
    fun authHttpInterceptor(): HttpInterceptor

    fun workManagerProvider(): WorkManagerProvider

    @Component.Factory
    interface Factory {
        /**
         * The three Strings and three CoroutineContexts share types, so only their SdkProperty and
         * CoroutineContextType qualifiers keep Dagger from seeing duplicate bindings.
         */
        fun create(
            @BindsInstance appContext: Context,
            @BindsInstance @SdkProperty("CLIENT_VERSION") clientVersion: String,
            @BindsInstance @SdkProperty("CLIENT_API_KEY") clientApiKey: String,
            @BindsInstance networkService: NetworkService,
            @BindsInstance @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") defaultCoroutineContext: CoroutineContext,
            @BindsInstance @CoroutineContextType("MAIN_COROUTINE_CONTEXT") mainCoroutineContext: CoroutineContext,
            @BindsInstance @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext,
            @BindsInstance logcatLoggingLevel: LogcatLoggingLevel,
            @BindsInstance @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY") handleSdkCrashesGracefully: Boolean,
            @BindsInstance gson: Gson,
            @BindsInstance @SdkProperty("LAN_SDK_PREFIX_TAG") prefixTag: String
        ): CoreComponent
    }

    @Module
    interface MainModule {
        companion object {
            /**
             * The module name given to the logger and the key-value store. It is not the
             * "CORE_MODULE" qualifier string.
             */
            private const val CORE_MODULE = "CORE"

            /**
             * The authentication service is fetched from the Provider only when the interceptor
             * calls the lambda, and cast each time. Building the interceptor therefore does not
             * build that service.
             */
            @Provides
            @Singleton
            fun provideAuthHttpInterceptor(
                @ModuleType("CORE_MODULE") logger: Logger,
                authenticationService: Provider<Any>,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext
            ): HttpInterceptor =
                AuthHttpInterceptor(logger, { authenticationService.get() as AuthenticationService }, ioCoroutineContext)

            /**
             * Unscoped, so each injection gets a new Calendar set to the current time in the
             * default zone and locale.
             */
            @Provides
            fun provideCalendar(): Calendar = Calendar.getInstance()

            /**
             * The app's package name, bound under the CLIENT_APPLICATION_ID qualifier.
             */
            @Provides
            @SdkProperty("CLIENT_APPLICATION_ID")
            fun provideClientApplicationId(appContext: Context): String = appContext.packageName

            /**
             * Looked up on every injection; the cast assumes the service exists.
             */
            @Provides
            fun provideConnectivityManager(appContext: Context): ConnectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            /**
             * The store is created once and given the CORE name, the IO context, the shared Mutex
             * and Gson. Later injections reuse that instance.
             */
            @Provides
            @Singleton
            @ModuleType("CORE_MODULE")
            fun provideCoreKeyValueStoreImpl(
                appContext: Context,
                @ModuleType("CORE_MODULE") logger: Logger,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext,
                liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
                mutex: Mutex,
                gson: Gson
            ): KeyValueStore =
                KeyValueStoreImpl(appContext, CORE_MODULE, logger, ioCoroutineContext, liUncaughtExceptionHandler, mutex, gson)

            /**
             * Created once, with the caller's prefix tag, the CORE module name and the logging
             * level from Factory.create.
             */
            @Provides
            @Singleton
            @ModuleType("CORE_MODULE")
            fun provideCoreLogcatLogger(
                appContext: Context,
                logcatLoggingLevel: LogcatLoggingLevel,
                @SdkProperty("LAN_SDK_PREFIX_TAG") prefixTag: String,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext
            ): Logger = LogcatLogger(appContext, ioCoroutineContext, prefixTag, CORE_MODULE, logcatLoggingLevel)

            /**
             * Unscoped, so the version is read from CoreServiceProvider on each injection.
             */
            @Provides
            @SdkProperty("LAN_SDK_VERSION")
            fun provideLanSdkVersion(): String = CoreServiceProvider.getVersion()

            /**
             * The single Mutex of this component, shared by every class that injects Mutex.
             */
            @Provides
            @Singleton
            fun provideMutex(): Mutex = Mutex()

            @Provides
            fun providePowerManager(appContext: Context): PowerManager =
                appContext.getSystemService(Context.POWER_SERVICE) as PowerManager

            /**
             * Each injection gets its own lock, so no two classes share a ReentrantLock through
             * this binding.
             */
            @Provides
            fun provideReentrantLock(): ReentrantLock = ReentrantLock()

            /**
             * One permit, and a new semaphore per injection, so it limits only the holder it was
             * given to.
             */
            @Provides
            fun provideSemaphore(): Semaphore = Semaphore(1)

            /**
             * Null when WorkManager is not available to the app.
             */
            @Provides
            fun provideWorkManager(
                appContext: Context,
                @ModuleType("CORE_MODULE") logger: Logger,
                logcatLoggingLevel: LogcatLoggingLevel
            ): WorkManager? =
                try {
                    // getInstance throws when WorkManager is not initialized for the app. Any
                    // exception is logged and null is provided, so every consumer must handle a
                    // null WorkManager.
                    WorkManager.getInstance(appContext)
                } catch (e: Exception) {
                    logger.error("CoreComponent", { "'WorkManager' is not available" }, e)
                    null
                }
        }
    }
}
