/*
 * Captures Any, which resolves to java.lang.Object, as the Gson type.
 */
package com.mimevik.app.util.storage.constant

import com.google.gson.reflect.TypeToken

class StorageKtFromStorageGenericTypeToken :
    TypeToken<Any>()
