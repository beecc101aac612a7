/*
 * Captures java.lang.Long, the boxed form of Kotlin Long, for Gson.
 */
package com.mimevik.app.util.storage.constant

import com.google.gson.reflect.TypeToken

class MandatoryDataStorageSplitUpdatedAtTypeToken : TypeToken<Long>()
