/*
 * Orders subtopics in ascending order by name(), using the same rule as the plain name comparator,
 * so null names sort first.
 */
package com.mimevik.app.controller.fragment.tabhome.search

import com.mimevik.app.model.SubTopicModel

import java.util.Comparator

class SubTopicNameOrderComparator : Comparator<SubTopicModel> {
    override fun compare(a: SubTopicModel, b: SubTopicModel): Int {
        return compareValues(a.name(), b.name())
    }
}
