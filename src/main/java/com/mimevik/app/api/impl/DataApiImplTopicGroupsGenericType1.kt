/*
 * Gson type token for parsing an ApiResponse whose payload is a TopicGroupModel list.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplTopicGroupsGenericType1 : TypeToken<ApiResponse<List<TopicGroupModel>>>()
