/*
 * Subclassing TypeToken gives Gson the IdpApiErrorResponseFacebookLogin type at runtime for
 * deserialization.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseFacebookLogin
import com.google.gson.reflect.TypeToken

class FacebookLoginIdpErrorTypeToken : TypeToken<IdpApiErrorResponseFacebookLogin>()
