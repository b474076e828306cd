/*
 * Supplies a Calendar from the module's provideCalendar on every get(), with no caching in this
 * class.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import java.util.Calendar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreComponent_MainModule_Companion_ProvideCalendarFactory implements Factory<Calendar> {
  @Override
  public Calendar get() {
    return provideCalendar();
  }

  public static CoreComponent_MainModule_Companion_ProvideCalendarFactory create() {
    // The holder class is initialised only on first access, so class loading creates one shared,
    // stateless factory lazily and thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static Calendar provideCalendar() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideCalendar());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideCalendarFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideCalendarFactory();
  }
}
