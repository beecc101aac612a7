package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.ClubModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<ClubModel> as a runtime Type for Gson deserialization.
 */
class CountryDataStorageRecentClubsTypeToken :
    TypeToken<List<ClubModel?>?>()
