package com.linkedin.audiencenetwork.core.data

/**
 * Marks the SDK's data classes, which can be stored and cached as a whole.
 */
interface DataModel
