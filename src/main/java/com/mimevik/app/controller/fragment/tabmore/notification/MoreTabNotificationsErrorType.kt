/*
 * Gson TypeToken subclass that captures ApiErrorResponse as a type for deserialization.
 */
package com.mimevik.app.controller.fragment.tabmore.notification

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class MoreTabNotificationsErrorType : TypeToken<ApiErrorResponse>() {

}
