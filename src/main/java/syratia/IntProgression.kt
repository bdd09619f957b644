/*
 * Computes the last value of a stepped Int range once, at construction, so isEmpty only compares
 * two numbers.
 */
package syratia

/**
 * Int values from [first] by [step]; [last] is the last value reached that does not pass the end
 * bound, so IntProgression(1, 10, 4) runs 1, 5, 9. The base of [IntRange].
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) {
    val first: Int = start
    val last: Int = when {
        // Drops the leftover past the last full step: for (1, 10, 4), 10.mod(4) is 2 and 1.mod(4)
        // is 1, so last is 10 − 1 = 9.
        step > 0 && start < endInclusive -> endInclusive - (endInclusive.mod(step) - start.mod(step)).mod(step)
        // Mirror case for a falling step: for (10, 2, -3), (1 − 2).mod(3) is 2, so last is 2 + 2 =
        // 4, giving 10, 7, 4.
        step < 0 && start > endInclusive -> endInclusive + (start.mod(-step) - endInclusive.mod(-step)).mod(-step)
        else -> endInclusive
    }

    /** Empty when [first] lies past [last] in the direction of [step]. */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
