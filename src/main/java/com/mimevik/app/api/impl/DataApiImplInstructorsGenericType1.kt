/*
 * Gson type token for an ApiResponse holding a list of InstructorModel entries at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplInstructorsGenericType1 : TypeToken<ApiResponse<List<InstructorModel>>>()
