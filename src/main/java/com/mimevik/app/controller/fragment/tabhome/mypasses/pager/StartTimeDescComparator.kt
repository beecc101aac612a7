/*
 * Orders Timeable items latest start time first by swapping the compareValues arguments; it sorts
 * the second and third tabs.
 */
package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import com.mimevik.app.model.interfaces.Timeable

class StartTimeDescComparator<T : Timeable> : Comparator<T> {
    override fun compare(one: T, two: T): Int {
        return compareValues(two.startTime(), one.startTime())
    }
}
