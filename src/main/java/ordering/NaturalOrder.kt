/*
 * Singleton comparator that orders Comparables ascending via compareTo; reversed() returns
 * ReverseOrder's shared instance.
 */
package ordering

class NaturalOrder private constructor() : Comparator<Comparable<Any?>> {

    override fun compare(first: Comparable<Any?>, second: Comparable<Any?>): Int = first.compareTo(second)

    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrder.REVERSE

    companion object {
        val NATURAL = NaturalOrder()
    }
}
