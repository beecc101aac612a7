package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.ChallengeModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<ChallengeModel>, the same runtime type as the club-challenge token.
 */
class CountryDataStorageCountryChallengeTypeToken :
    TypeToken<List<ChallengeModel?>?>()
