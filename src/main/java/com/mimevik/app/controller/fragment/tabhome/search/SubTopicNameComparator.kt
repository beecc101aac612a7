/*
 * Orders subtopics in ascending order by name(), with compareValues putting a null name first.
 */
package com.mimevik.app.controller.fragment.tabhome.search

import com.mimevik.app.model.SubTopicModel

import java.util.Comparator

class SubTopicNameComparator : Comparator<SubTopicModel> {
    override fun compare(a: SubTopicModel, b: SubTopicModel): Int {
        return compareValues(a.name(), b.name())
    }
}
