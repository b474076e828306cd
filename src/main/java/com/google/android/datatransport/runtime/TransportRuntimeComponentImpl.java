/*
 * Builds the transport runtime's object graph from one Context. The Builder rejects a null
 * context, build() checks that one was set, and the constructor runs initialize, which chains
 * factory providers from that context up to a TransportRuntime. Providers wrapped in DoubleCheck
 * hand out a single instance per component: the executor, metadata backend registry, package name,
 * event store and runtime. getTransportRuntime and getEventStore are the only ways out of the
 * graph.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

/**
 * Dependency graph of the transport runtime, built from one Context through builder().
 */
final class TransportRuntimeComponentImpl extends TransportRuntimeComponent {
  /**
   * Each provider field is assigned once in initialize(). Those not wrapped in DoubleCheck, such
   * as this work scheduler provider, add no caching of their own, so each consumer makes its own
   * get call.
   */
  private javax.inject.Provider workSchedulerProvider;

  private javax.inject.Provider defaultSchedulerProvider;

  private javax.inject.Provider uploaderProvider;

  private javax.inject.Provider workInitializerProvider;

  private javax.inject.Provider transportRuntimeProvider;

  private javax.inject.Provider executorProvider;

  private javax.inject.Provider applicationContextProvider;

  private javax.inject.Provider creationContextFactoryProvider;

  private javax.inject.Provider metadataBackendRegistryProvider;

  private javax.inject.Provider schemaManagerProvider;

  private javax.inject.Provider packageNameProvider;

  private javax.inject.Provider eventStoreProvider;

  private javax.inject.Provider schedulerConfigProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already checked the context.
   */
  private TransportRuntimeComponentImpl(Context context) {
    initialize(context);
  }

  // Wires up the providers of the transport runtime
  private void initialize(Context context) {

    // One executor is cached here and shared by the default scheduler, the uploader and the work
    // initializer.
    this.executorProvider = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    // applicationContextProvider holds the given Context. Each provider is assigned before a later
    // factory takes it, so moving a line up would pass a null field.
    this.applicationContextProvider = InstanceFactory.create(context);
    // The two clock factories are created afresh at each use site in this method; they are not
    // held in shared fields.
    this.creationContextFactoryProvider = CreationContextFactory_Factory.create(this.applicationContextProvider, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
    this.metadataBackendRegistryProvider = DoubleCheck.provider(MetadataBackendRegistry_Factory.create(this.applicationContextProvider, this.creationContextFactoryProvider));
    // Not cached itself; within this method its only consumer is the store factory below.
    schemaManagerProvider = SchemaManager_Factory.create(this.applicationContextProvider, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
    packageNameProvider = DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(this.applicationContextProvider));
    // eventStoreProvider gives the single event store shared by the scheduler, uploader and
    // initializer, and returned by getEventStore().
    this.eventStoreProvider = DoubleCheck.provider(SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), EventStoreModule_StoreConfigFactory.create(), schemaManagerProvider, packageNameProvider));
    // The scheduling config depends only on the event clock, not on the context.
    schedulerConfigProvider = SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    workSchedulerProvider = SchedulingModule_WorkSchedulerFactory.create(this.applicationContextProvider, this.eventStoreProvider, schedulerConfigProvider, TimeModule_UptimeClockFactory.create());
    // The store is passed twice, filling two separate parameters of the default scheduler.
    defaultSchedulerProvider = DefaultScheduler_Factory.create(this.executorProvider, this.metadataBackendRegistryProvider, workSchedulerProvider, this.eventStoreProvider, this.eventStoreProvider);
    // The store fills three slots, and the uploader shares the same work scheduler provider with
    // the initializer.
    uploaderProvider = Uploader_Factory.create(this.applicationContextProvider, this.metadataBackendRegistryProvider, this.eventStoreProvider, workSchedulerProvider, this.executorProvider, this.eventStoreProvider, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), this.eventStoreProvider);
    // As in the default scheduler, the store fills two parameters of the initializer.
    workInitializerProvider = WorkInitializer_Factory.create(this.executorProvider, this.eventStoreProvider, workSchedulerProvider, this.eventStoreProvider);
    // Because the runtime is cached, the default scheduler, uploader and work initializer are
    // obtained when the runtime is first built and are then kept by that one runtime.
    transportRuntimeProvider = DoubleCheck.provider(TransportRuntime_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), defaultSchedulerProvider, uploaderProvider, workInitializerProvider));
  }

  @Override
  EventStore getEventStore() {
    // Returns the same store instance on every call, because eventStoreProvider is
    // DoubleCheck-wrapped.
    return (EventStore) eventStoreProvider.get();
  }

  @Override
  TransportRuntime getTransportRuntime() {
    // The first call builds the whole chain behind the runtime; later calls return the cached
    // instance.
    return (TransportRuntime) transportRuntimeProvider.get();
  }

  public static TransportRuntimeComponent.Builder builder() {
    // Each call yields a new, empty Builder, so a context must be set on each one before build().
    return new Builder();
  }

  private static final class Builder implements TransportRuntimeComponent.Builder {
    /**
     * Stays null until setApplicationContext succeeds, and build() checks for that.
     */
    private Context applicationContext;

    @Override
    public Builder setApplicationContext(final Context context) {
      // A null context fails here, when it is set, rather than later in build().
      applicationContext = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      // Throws IllegalStateException if setApplicationContext(context) was never called.
      Preconditions.checkBuilderRequirement(applicationContext, Context.class);
      return new TransportRuntimeComponentImpl(applicationContext);
    }
  }
}
