/*
 * Subclassing TypeToken keeps the IdpApiResponse<Any> type argument available to Gson at runtime.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.google.gson.reflect.TypeToken

class MoreTabUpdatePasswordFragmentOnErrorTypeToken
    : TypeToken<IdpApiResponse<Any>>() {
}
