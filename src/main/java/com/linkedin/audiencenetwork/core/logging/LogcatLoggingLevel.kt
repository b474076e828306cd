package com.linkedin.audiencenetwork.core.logging

/**
 * Logcat levels, most severe first: a message passes when its level's ordinal is at most the set
 * level's ordinal, so DEBUG shows everything and ERROR the least. DISABLED shows nothing.
 */
enum class LogcatLoggingLevel { ERROR, WARN, INFO, DEBUG, DISABLED }
