/*
 * Describes a failed login error. The annotations name the JSON fields that Gson maps onto code
 * and memberships, and getTranslatedMessage turns the inherited key into a message key passed with
 * the context's resources to k_2.l0.
 */
package com.mimevik.app.model.responses.idp.custom

import android.content.Context
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.annotations.SerializedName as JsonName
import kotlin.jvm.internal.k_2

class IdpApiErrorResponseLogin(
    @field:JsonName("code") var code: String? = null,
    @field:JsonName("values") var memberships: List<IdpLoginMembershipModel>? = null
) : IdpApiErrorResponse() {

    override fun getTranslatedMessage(context: Context): String? {
        // Only the not-found key is kept; anything else, null included, becomes the generic login
        // failure key.
        val code = if (key == "MEMBER.LOGIN.NOT_FOUND") key else "app_error_login_failure"
        return k_2.l0(context.resources, code, emptyList(), 8)
    }

    /**
     * One entry of the values array; every field is nullable, so a missing JSON field stays null.
     */
    data class IdpLoginMembershipModel(
        @field:JsonName("user_name") var name: String? = null,
        @field:JsonName("membership_number") var membershipNumber: Int? = null,
        @field:JsonName("country_code") var countryCode: String? = null,
        @field:JsonName("brand_code") var brandCode: String? = null
    )
}
