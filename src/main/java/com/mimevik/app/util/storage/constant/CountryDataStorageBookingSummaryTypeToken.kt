package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.BookingSummaryModel
import com.google.gson.reflect.TypeToken

/**
 * Captures BookingSummaryModel as a runtime Type for Gson deserialization.
 */
class CountryDataStorageBookingSummaryTypeToken :
    TypeToken<BookingSummaryModel?>()
