package syratia

abstract class Random2 {

    /**
     * Returns an integer with the specified number of least significant bits randomly filled
     * with zeros and ones and the remaining higher bits zeroed.
     */
    abstract fun nextBits(bitCount: Int): Int

    /**
     * Returns a random Int number with all its bits randomly generated.
     */
    open fun nextInt(): Int = nextBits(32)

    /**
     * Returns a random Int number that is greater than or equal to `0`, and less than the specified
     * [until] bound.
     *
     * @throws IllegalArgumentException if [until] is not positive.
     */
    open fun nextInt(until: Int): Int = nextInt(0, until)

    /**
     * Returns a random Int number that is greater than or equal to [from], and less than the
     * specified [until] bound.
     *
     * @throws IllegalArgumentException if [from] is not less than [until].
     */
    open fun nextInt(from: Int, until: Int): Int {
        // Throws IllegalArgumentException when until <= from, so n below is never zero.
        checkRangeBounds(from, until)
        // This can overflow. For from = -2 and until = Int.MAX_VALUE the true width does not fit
        // in an Int, so n wraps to a negative value.
        val n = until - from

        // A positive n, or exactly Int.MIN_VALUE (a width of 2^31), means the width was
        // representable. Any other negative n means it overflowed and goes to the fallback branch.
        if (n > 0 || n == Int.MIN_VALUE) {
            // For a power-of-two width, the low bits alone are uniform. For n = 8, nextBits(3)
            // gives 0..7, which is then shifted by from.
            return if ((n and -n) == n) {  // n is a power of 2
                nextBits(floorLog2(n)) + from
            } else {
                var v: Int
                var bits: Int
                do {
                    // ushr(1) drops the sign bit, giving a uniform value in 0..Int.MAX_VALUE.
                    bits = nextInt().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                v + from
            }
        } else {
            // The width is too large for Int. Draw full Ints until one lands in range. Each draw
            // has at least a one-in-two chance of landing in range.
            while (true) {
                val nextVal = nextInt()
                if (from <= nextVal && nextVal < until) return nextVal
            }
        }
    }

    /**
     * The companion object delegating all method calls
     * to the implementation of [Random2] available at runtime.
     */
    companion object RandomCompanion : Random2() {
        /** Default implementation: the calling thread's generator ([ThreadLocalRandomProvider]). */
        private val defaultImpl: Random2 = ThreadLocalRandomProvider()

        @JvmField
        val randomDefault: RandomDefault = RandomDefault

        /**
         * Every override forwards to defaultImpl, so behaviour comes entirely from the runtime
         * implementation.
         */
        override fun nextBits(bitCount: Int) = defaultImpl.nextBits(bitCount)
        override fun nextInt() = defaultImpl.nextInt()
        override fun nextInt(until: Int) = defaultImpl.nextInt(until)
        override fun nextInt(from: Int, until: Int) = defaultImpl.nextInt(from, until)
    }

    /**
     * Delegates bit generation to [RandomCompanion].
     */
    object RandomDefault : Random2() {
        override fun nextBits(bitCount: Int) = RandomCompanion.nextBits(bitCount)
    }
}
