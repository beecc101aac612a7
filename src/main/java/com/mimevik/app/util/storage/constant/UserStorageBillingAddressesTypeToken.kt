/*
 * Captures List<BillingAddressModel> as a runtime Type for Gson deserialization.
 */
package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.BillingAddressModel
import com.google.gson.reflect.TypeToken

class UserStorageBillingAddressesTypeToken : TypeToken<List<BillingAddressModel?>?>()
