package comparison

/**
 * Ascending order of two numbers, as Comparator.compare gives it.
 */
object NumberCompare {
    fun compare(a: Long, b: Long): Int = a.compareTo(b)

    fun compare(a: Int, b: Int): Int = a.compareTo(b)
}
