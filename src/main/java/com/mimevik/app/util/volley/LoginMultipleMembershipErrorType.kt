/*
 * Gson TypeToken capturing IdpApiErrorResponseLogin for parsing error response bodies.
 */
package com.mimevik.app.util.volley

import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseLogin
import com.google.gson.reflect.TypeToken

class LoginMultipleMembershipErrorType: TypeToken<IdpApiErrorResponseLogin>()
