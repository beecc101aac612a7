package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random implementation which delegates to JDK's [java.util.concurrent.ThreadLocalRandom].
 */
class PlatformRandom : kotlin.random.Random() {

    /**
     * Fetched on every access, so each thread gets its own instance.
     */
    val impl: Random get() = ThreadLocalRandom.current()

    // The upper bitCount bits of one int from impl
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount shr 31)

    /**
     * Throws IllegalArgumentException when until is zero or negative.
     */
    override fun nextInt(until: Int): Int = ThreadLocalRandom.current().nextInt(0, until)
}
