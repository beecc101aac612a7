/*
 * Plain Unit type for Gson, with no ApiResponse wrapper around it.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken

class UserApiImplLogConnectionEventType : TypeToken<Unit>()
