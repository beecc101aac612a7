/*
 * Gives Gson a concrete generic type for parsing IDP error responses.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.reflect.TypeToken

class IdpApiErrorResponseTypeToken: TypeToken<IdpApiErrorResponse>()
