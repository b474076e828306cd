package com.google.android.datatransport.runtime.scheduling;

// Stands in for the transport runtime's upload timing settings; nothing is uploaded here.
public final class SchedulingConfig {
}
