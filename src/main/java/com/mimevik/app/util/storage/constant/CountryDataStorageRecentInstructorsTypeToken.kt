package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.InstructorModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<InstructorModel> as a runtime Type for Gson deserialization.
 */
class CountryDataStorageRecentInstructorsTypeToken :
    TypeToken<List<InstructorModel?>?>()
