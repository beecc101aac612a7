/*
 * Supplies the ApiErrorResponse Type that the dialog hands to VolleyUtil.handleError.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class TaxIdentificationPassportDialogUpdateUserOnErrorTypeToken : TypeToken<ApiErrorResponse>()
