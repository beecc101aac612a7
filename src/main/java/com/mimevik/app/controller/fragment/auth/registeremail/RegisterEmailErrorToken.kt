/*
 * Gson TypeToken that captures IdpApiErrorResponse as a runtime type for deserialization.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.reflect.TypeToken

class RegisterEmailErrorToken : TypeToken<IdpApiErrorResponse>()
