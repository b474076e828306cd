package com.google.android.datatransport.runtime.scheduling.jobscheduling;

// Stands in for the transport runtime's start-up of pending upload work; there is none here.
public final class WorkInitializer {
}
