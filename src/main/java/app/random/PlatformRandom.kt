package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random implementation which delegates to JDK's [java.util.concurrent.ThreadLocalRandom].
 */
class PlatformRandom : kotlin.random.a_2() {

    /**
     * Fetched on every access, so each thread gets its own instance.
     */
    override val impl: Random get() = ThreadLocalRandom.current()

    /**
     * Throws IllegalArgumentException when until is zero or negative.
     */
    override fun j(until: Int): Int = ThreadLocalRandom.current().nextInt(0, until)
}
