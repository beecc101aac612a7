/*
 * Gson type token for an ApiResponse holding a list of TopicModel entries.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplTopicsGenericType1 : TypeToken<ApiResponse<List<TopicModel>>>()
