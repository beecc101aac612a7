/*
 * Orders SubTopicModel items by name with the given string comparator. A null name is replaced by
 * the activity's R.string.unknown text, so unnamed items sort where that text would. Any other
 * item type throws ClassCastException.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.SubTopicModel

class SubTopicNameComparator<T>(val delegate: Comparator<in String>,
                                val activity: ParentAppCompatActivity):
    java.util.Comparator<T> {

    override fun compare(a: T, b: T): Int {

        return delegate.compare((a as SubTopicModel).name() ?: activity.getString(R.string.unknown), (b as SubTopicModel).name() ?: activity.getString(R.string.unknown))
    }
}
