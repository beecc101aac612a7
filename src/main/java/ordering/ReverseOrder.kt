/*
 * Singleton comparator that orders descending by calling second.compareTo(first); reversed()
 * returns NaturalOrder's shared instance.
 */
package ordering

class ReverseOrder private constructor() : Comparator<Comparable<Any?>> {

    override fun compare(first: Comparable<Any?>, second: Comparable<Any?>): Int = second.compareTo(first)

    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrder.NATURAL

    companion object {
        val REVERSE = ReverseOrder()
    }
}
