/*
 * Gives AbstractRandom one java.util.Random per thread. A thread's first call to random() creates
 * its instance, and later calls on that thread reuse it.
 */
package syratia

class RandomHolder : AbstractRandom() {
    private val implStorage: RandomThreadLocal = RandomThreadLocal()

    override fun random(): java.util.Random = implStorage.get()

    class RandomThreadLocal : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }
}
