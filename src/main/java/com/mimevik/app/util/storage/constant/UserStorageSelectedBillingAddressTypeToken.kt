/*
 * Captures BillingAddressModel as a runtime Type for Gson; nullability is dropped.
 */
package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.BillingAddressModel
import com.google.gson.reflect.TypeToken

class UserStorageSelectedBillingAddressTypeToken : TypeToken<BillingAddressModel?>()
