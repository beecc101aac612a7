/*
 * Captures RegistrationInfoBundle as a runtime Type for Gson deserialization.
 */
package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.RegistrationInfoBundle
import com.google.gson.reflect.TypeToken

class UserStorageRegistrationInfoBundleTypeToken : TypeToken<RegistrationInfoBundle?>()
