package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.ClassModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<ClassModel> as a runtime Type for Gson; nullability is dropped.
 */
class CountryDataStorageBookingsOfTheDayOrEmptyListTypeToken :
    TypeToken<List<ClassModel?>?>()
