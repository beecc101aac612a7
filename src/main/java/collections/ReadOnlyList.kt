package collections

import java.util.Collections

/**
 * A list that can't be changed through this view; equal to any list with the same elements.
 */
class ReadOnlyList<E>(list: List<E>) : List<E> by Collections.unmodifiableList(list) {

    override fun equals(other: Any?): Boolean = other is List<*> && other == toList()

    override fun hashCode(): Int = toList().hashCode()

    override fun toString(): String = toList().toString()
}
