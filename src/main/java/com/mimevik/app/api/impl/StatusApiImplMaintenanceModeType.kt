/*
 * Unit-payload ApiResponse type, read through this token's type property.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class StatusApiImplMaintenanceModeType : TypeToken<ApiResponse<Unit>>()
