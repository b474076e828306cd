package com.google.android.datatransport.runtime.scheduling.jobscheduling;

// Stands in for the transport runtime's upload work scheduler; nothing is uploaded here.
public final class WorkScheduler {
}
