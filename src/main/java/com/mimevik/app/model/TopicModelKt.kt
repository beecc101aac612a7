/*
 * Finds the first stored topic whose subTopics contain an id equal to source's id, or null if none
 * does.
 */
@file:JvmName("TopicModelKt")

package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage

fun Context.topicFromSubTopic(source: SubTopicModel): TopicModel? {
    return CountryDataStorage.getTopics(this).firstOrNull { topic ->
        topic.subTopics?.any {
            it.id == source.id
        } == true
    }
}
