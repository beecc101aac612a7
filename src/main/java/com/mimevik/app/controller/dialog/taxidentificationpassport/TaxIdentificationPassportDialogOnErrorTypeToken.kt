/*
 * A Gson TypeToken subclass that keeps ApiErrorResponse as a type argument readable at runtime.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class TaxIdentificationPassportDialogOnErrorTypeToken : TypeToken<ApiErrorResponse>()
