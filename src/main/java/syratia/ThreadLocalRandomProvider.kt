/*
 * Backs AbstractRandom with the calling thread's ThreadLocalRandom, so threads share no generator.
 */
package syratia

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomProvider : AbstractRandom() {
    override fun random(): Random = ThreadLocalRandom.current()
    /**
     * until is exclusive.
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
