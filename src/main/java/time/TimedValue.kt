package time

import kotlin.time.ExperimentalTime

/**
 * Holds a [value] together with a [duration].
 */
@SinceKotlin("1.9")
@WasExperimental(ExperimentalTime::class)
public data class TimedValue<T>(val value: T, val duration: Duration)
