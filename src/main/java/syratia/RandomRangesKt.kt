/*
 * Helpers for Random2: the check and error text for an empty range, and bit math used for
 * power-of-two bounds.
 */
package syratia

fun rangeErrorMessage(from: Any, until: Any): String =
        "Random range is empty: [${from}, ${until})."

fun checkRangeBounds(from: Int, until: Int) {
    require(until > from) { rangeErrorMessage(from, until) }
}

/**
 * For example, floorLog2(8) is 32 - 1 - 28 = 3.
 */
fun floorLog2(value: Int): Int = Int.SIZE_BITS - 1 - value.countLeadingZeroBits()
fun takeUpperBits(value: Int, bitCount: Int): Int =
        value.ushr(Int.SIZE_BITS - bitCount) and (-bitCount).shr(Int.SIZE_BITS - 1)
