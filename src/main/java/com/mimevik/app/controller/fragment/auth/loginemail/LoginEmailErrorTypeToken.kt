package com.mimevik.app.controller.fragment.auth.loginemail

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the generic type at runtime, so Gson can parse IdP error bodies.
 */
class LoginEmailErrorTypeToken : TypeToken<IdpApiErrorResponse>()
