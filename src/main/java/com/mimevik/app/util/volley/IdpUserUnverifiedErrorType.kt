/*
 * Gson TypeToken capturing IdpApiErrorResponseRegister for parsing error response bodies.
 */
package com.mimevik.app.util.volley

import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseRegister
import com.google.gson.reflect.TypeToken

class IdpUserUnverifiedErrorType: TypeToken<IdpApiErrorResponseRegister>()
