/*
 * Captures java.lang.String as a runtime Type for Gson deserialization.
 */
package com.mimevik.app.util.storage.constant

import com.google.gson.reflect.TypeToken

class UserStorageRegistrationCountryCodeTypeToken : TypeToken<String>()
