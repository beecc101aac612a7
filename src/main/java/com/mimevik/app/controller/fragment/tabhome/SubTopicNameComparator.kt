/*
 * Sorts sub-topics by name() with compareValues, which places null names before non-null ones.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.model.SubTopicModel

import java.util.Comparator

class SubTopicNameComparator: Comparator<SubTopicModel> {
    override fun compare(o1: SubTopicModel, o2: SubTopicModel): Int {
        return compareValues(o1.name(), o2.name())
    }
}
