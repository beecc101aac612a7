package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.SubTopicModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<SubTopicModel> as a runtime Type for Gson deserialization.
 */
class CountryDataStorageRecentSubTopicsTypeToken :
    TypeToken<List<SubTopicModel?>?>()
