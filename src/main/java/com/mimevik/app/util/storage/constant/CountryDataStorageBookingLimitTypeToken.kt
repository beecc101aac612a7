package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.BookingLimitModel
import com.google.gson.reflect.TypeToken

/**
 * Captures List<BookingLimitModel> as a Gson runtime Type; nullability marks vanish.
 */
class CountryDataStorageBookingLimitTypeToken :
    TypeToken<List<BookingLimitModel?>?>()
