package time

import kotlin.time.ExperimentalTime

/**
 * A source of time that is used to measure the elapsed time between two time moments.
 */
@SinceKotlin("1.9")
@WasExperimental(ExperimentalTime::class)
public interface TimeSource {

    /**
     * Returns a [TimeMark] capturing the current moment in this time source.
     */
    public fun markNow(): TimeMark

    public companion object

    /**
     * Time source whose marks are readings taken from [MonotonicClock].
     */
    public object MonotonicTimeSource : ComparableTimeSource {

        /**
         * Each mark stores the raw clock reading; all arithmetic on it goes through
         * MonotonicClock.
         */
        override fun markNow(): ValueTimeMark = ValueTimeMark(MonotonicClock.read())

        override fun toString(): String = MonotonicClock.toString()

        /**
         * A time mark holding a raw reading of [MonotonicClock].
         */
        @JvmInline
        @SinceKotlin("1.9")
        @WasExperimental(ExperimentalTime::class)
        public value class ValueTimeMark(private val reading: Long) : ComparableTimeMark {

            override fun elapsedNow(): Duration = MonotonicClock.elapsedFrom(reading)

            // A zero elapsed time counts as passed, so a mark taken just now has already passed.
            override fun hasPassedNow(): Boolean = !elapsedNow().isNegative()

            override fun hasNotPassedNow(): Boolean = elapsedNow().isNegative()

            // The reading is shifted by MonotonicClock rather than by plain addition, so the
            // duration's units and range are handled there.
            override fun plus(duration: Duration): ValueTimeMark = ValueTimeMark(MonotonicClock.adjustReading(reading, duration))

            override fun minus(duration: Duration): ValueTimeMark = ValueTimeMark(MonotonicClock.adjustReading(reading, -duration))

            // Only marks from this time source can be subtracted. Any other mark type throws
            // instead of producing a meaningless difference.
            override fun minus(other: ComparableTimeMark): Duration {
                if (other is ValueTimeMark) {
                    return this - other
                }
                throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other")
            }

            public operator fun minus(other: ValueTimeMark): Duration = MonotonicClock.differenceBetween(reading, other.reading)

            // The result is positive when this mark is later than the other, zero when they are
            // equal, and negative when it is earlier.
            public operator fun compareTo(other: ValueTimeMark): Int = (this - other).compareTo(Duration.ZERO)

            override fun toString(): String =
                "ValueTimeMark(reading=$reading)"
        }
    }

    /**
     * A time source whose marks can be compared with each other.
     */
    @SinceKotlin("1.9")
    @WasExperimental(ExperimentalTime::class)
    public interface ComparableTimeSource : TimeSource {

        /**
         * Returns a [ComparableTimeMark] capturing the current moment in this time source.
         */
        public override fun markNow(): ComparableTimeMark
    }
}
