/*
 * Predicate that matches a subtopic whose id equals the captured subtopic's id.
 */
package com.mimevik.app.manager

import com.mimevik.app.model.SubTopicModel

private class SubTopicIdMatcher(val subTopic: SubTopicModel) : (SubTopicModel) -> Boolean {
    override fun invoke(model: SubTopicModel): Boolean = model.id == subTopic.id
}
