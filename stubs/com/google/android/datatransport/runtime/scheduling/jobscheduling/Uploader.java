package com.google.android.datatransport.runtime.scheduling.jobscheduling;

// Stands in for the transport runtime's uploader of stored events; nothing is uploaded here.
public final class Uploader {
}
