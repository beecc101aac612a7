/*
 * Captures ApiResponse<ShareDataModel> so Gson fills the payload as a ShareDataModel instead of a
 * generic map.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.deeplink.ShareDataModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class ShareApiImplLoadDataType : TypeToken<ApiResponse<ShareDataModel>>()
