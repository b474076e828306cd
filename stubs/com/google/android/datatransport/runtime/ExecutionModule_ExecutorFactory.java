package com.google.android.datatransport.runtime;

import dagger.internal.Factory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stands in for the transport runtime's provider of its work executor: one background daemon thread.
public final class ExecutionModule_ExecutorFactory implements Factory<Executor> {
  public static ExecutionModule_ExecutorFactory create() {
    return new ExecutionModule_ExecutorFactory();
  }

  @Override
  public Executor get() {
    return Executors.newSingleThreadExecutor(
        r -> {
          Thread thread = new Thread(r, "transport");
          thread.setDaemon(true);
          return thread;
        });
  }
}
