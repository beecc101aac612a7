/*
 * Searches every stored topic's subtopics for the first with the given id; a null id matches
 * nothing.
 */
package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage

fun Context.subtopicFromId(id: Int?): SubTopicModel? {
    return CountryDataStorage.getTopics(this)
        .flatMap { topic -> topic.subTopics.orEmpty() }
        .firstOrNull { id != null && it.id == id }
}
