package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.TopicGroupModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<TopicGroupModel> for Gson; Kotlin's nullable markers do not survive at runtime.
 */
class CountryDataStorageTopicGroupsOrEmptyListTypeToken :
    TypeToken<List<TopicGroupModel?>?>()
