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
 * Dependency graph of the transport runtime, built from one Context through the builder from d().
 */
final class TransportRuntimeComponentImpl extends TransportRuntimeComponent {
  private javax.inject.Provider A;

  private javax.inject.Provider B;

  private javax.inject.Provider C;

  private javax.inject.Provider D;

  private javax.inject.Provider E;

  private javax.inject.Provider n;

  private javax.inject.Provider t;

  private javax.inject.Provider u;

  private javax.inject.Provider v;

  private javax.inject.Provider w;

  private javax.inject.Provider x;

  private javax.inject.Provider y;

  private javax.inject.Provider z;

  /**
   * Private, so instances come only from b_2.build(), which has already checked the context.
   */
  private TransportRuntimeComponentImpl(Context context) {
    e(context);
  }

  // Wires up the providers of the transport runtime
  private void e(Context context) {

    // DoubleCheck-wrapped providers return one cached object on every get(). The executor, backend
    // registry, package name, event store and runtime are single. The schema manager, scheduler,
    // uploader and initializer factories are not wrapped and create a new object per get().
    this.n = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    // t holds the given Context. Each provider is assigned before a later factory takes it, so
    // moving a line up would pass a null field.
    CreationContextFactory_Factory factory = (CreationContextFactory_Factory) (u = CreationContextFactory_Factory.create(this.t = InstanceFactory.create(context), TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create()));
    this.v = DoubleCheck.provider(MetadataBackendRegistry_Factory.create(this.t, factory));
    w = SchemaManager_Factory.create(this.t, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
    x = DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(this.t));
    // y is the single event store shared by the scheduler, uploader and initializer, and returned
    // by getEventStore().
    this.y = DoubleCheck.provider(SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), EventStoreModule_StoreConfigFactory.create(), w, x));
    SchedulingConfigModule_ConfigFactory configFactory = (SchedulingConfigModule_ConfigFactory) (z = SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create()));
    SchedulingModule_WorkSchedulerFactory workSchedulerFactory = (SchedulingModule_WorkSchedulerFactory) (A = SchedulingModule_WorkSchedulerFactory.create(this.t, this.y, configFactory, TimeModule_UptimeClockFactory.create()));
    javax.inject.Provider schedulerExecutor = this.n;
    javax.inject.Provider schedulerBackends = this.v;
    javax.inject.Provider schedulerStore = this.y;
    // The same store fills two separate constructor slots.
    B = DefaultScheduler_Factory.create(schedulerExecutor, schedulerBackends, workSchedulerFactory, schedulerStore, schedulerStore);
    javax.inject.Provider uploaderContext = this.t;
    javax.inject.Provider uploaderBackends = this.v;
    javax.inject.Provider uploaderStore = this.y;
    // The store fills three slots, and A shares the same work scheduler factory with the
    // initializer.
    C = Uploader_Factory.create(uploaderContext, uploaderBackends, uploaderStore, A, this.n, uploaderStore, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), this.y);
    javax.inject.Provider initializerExecutor = this.n;
    javax.inject.Provider initializerStore = this.y;
    D = WorkInitializer_Factory.create(initializerExecutor, initializerStore, A, initializerStore);
    E = DoubleCheck.provider(TransportRuntime_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), B, C, D));
  }

  @Override
  EventStore getEventStore() {
    // Returns the same store instance on every call, because y is DoubleCheck-wrapped.
    return (EventStore) y.get();
  }

  @Override
  TransportRuntime getTransportRuntime() {
    return (TransportRuntime) E.get();
  }

  public static TransportRuntimeComponent.Builder d() {
    return new b_2();
  }

  private static final class b_2 implements TransportRuntimeComponent.Builder {
    private Context a;

    @Override
    public b_2 setApplicationContext(final Context context) {
      // checkNotNull throws NullPointerException on a null context.
      a = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      // Throws IllegalStateException if a(context) was never called.
      Preconditions.checkBuilderRequirement(a, Context.class);
      return new TransportRuntimeComponentImpl(a);
    }
  }
}
