/*
 * Orders InstructorModel items by name with the given string comparator. A null name counts as the
 * empty string, and any other item type throws ClassCastException.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.model.InstructorModel

class InstructorNameComparator<T>(val delegate: Comparator<in String>): Comparator<T> {

    override fun compare(a: T, b: T): Int {

        return delegate.compare((a as InstructorModel).name() ?: "", (b as InstructorModel).name() ?: "")
    }

}
