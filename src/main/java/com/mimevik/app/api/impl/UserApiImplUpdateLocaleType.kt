/*
 * Bare Unit type for Gson, not wrapped in ApiResponse.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken

class UserApiImplUpdateLocaleType : TypeToken<Unit>()
