/*
 * Orders Timeable items by start time, earliest first; the booked passes view model uses it to
 * sort the first tab.
 */
package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import com.mimevik.app.model.interfaces.Timeable

class StartTimeAscComparator<T : Timeable> : Comparator<T> {

    override fun compare(one: T, two: T): Int {
        return compareValues(one.startTime(), two.startTime())
    }

}
