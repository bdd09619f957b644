package syratia

class RandomHolder : PlatformRandom() {
    /**
     * Each thread gets its own Random, so threads never contend on one shared generator.
     */
    private val implStorage: RandomThreadLocal = RandomThreadLocal()

    override val random: java.util.Random get() = implStorage.get()

    class RandomThreadLocal : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }
}
