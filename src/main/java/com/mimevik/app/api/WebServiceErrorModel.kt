package com.mimevik.app.api

import com.mimevik.app.model.responses.idp.IdpApiResponse

/**
 * The error body the identity provider's JSON calls answer with (forgot and update password), as
 * VolleyUtil.handleError reads it.
 */
typealias WebServiceErrorModel<T> = IdpApiResponse<T>

/**
 * The payload of such an error is not read, so any JSON value is accepted.
 */
typealias WebServiceErrorTypeTypes = Any
