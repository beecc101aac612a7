/*
 * Builds the Volley requests for the signed-in member's own account: profile, avatar, settings,
 * deletion, number checks and history. Every method passes the same pieces to JsonGsonRequest: the
 * HTTP method, a URL from url(path), a body (Unit where none is needed, otherwise a JsonObject or
 * the model), a type token that keeps the generic response type for Gson, and headers from
 * WebServiceManager.buildHeaders. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.google.gson.JsonObject
import java.util.Locale

/**
 * Requests on the signed-in member's own account under baseUrl + "/mobile/v4/user". Each method only
 * builds the request; the caller adds it to a queue.
 */
class UserApiImpl {

    /**
     * The path is appended right after "/user", so it must start with "/" or be empty: url("")
     * gives ".../mobile/v4/user" and url("/avatar") gives ".../mobile/v4/user/avatar". The base
     * URL is read again on each call.
     */
    private fun url(path: String): String = "${AppEnv.env.baseUrl()}/mobile/v4/user$path"

    fun getUserDetails(context: Context, listener: Response.Listener<in ApiResponse<UserModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<UserModel>> {
        // A GET on the account root; the answer is parsed as a UserModel.
        return JsonGsonRequest(Request.Method.GET, url(""), Unit, UserApiImplMeType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * The whole model is sent; fields left null are dropped by Gson, so a partial model changes only
     * what it carries.
     */
    fun updateUser(activity: Context, userModel: UserModel, responseListener: Response.Listener<in ApiResponse<UserModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<UserModel>> {
        return JsonGsonRequest(Request.Method.POST, url("/update"), userModel, UserApiImplUpdateInfoType().type, WebServiceManager.buildHeaders(activity), responseListener, errorListener)
    }

    /**
     * The image goes as a base64 data URI; the response carries the stored picture.
     */
    fun updateAvatar(context: Context, image: String, listener: Response.Listener<in ApiResponse<String>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<String>> {
        // The body is a one-field object, {"avatar": image}, and the string goes out unchanged.
        val body = JsonObject().apply { addProperty("avatar", image) }
        return JsonGsonRequest(Request.Method.POST, url("/avatar"), body, UserApiImplUpdateImageType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    fun deleteAvatar(context: Context, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        // There is no body, so the URL alone names the action; the answer is parsed as
        // ApiResponse<Boolean>.
        return JsonGsonRequest(Request.Method.POST, url("/avatar/delete"), Unit, UserApiImplDeleteImageType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * An empty unit means the default (kilometres).
     */
    fun updateDistanceUnit(context: Context, unit: String, listener: Response.Listener<in ApiResponse<UserModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<UserModel>> {
        // The unit string is sent as given under "measurement_unit", even when it is empty.
        val body = JsonObject().apply { addProperty("measurement_unit", unit) }
        return JsonGsonRequest(Request.Method.POST, url("/measurement-unit"), body, UserApiImplUpdateDistanceUnitType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    fun deleteAccount(context: Context, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        // Deletion and its cancellation are separate bodiless POSTs to "/delete" and
        // "/delete/cancel", and both answers are parsed as a Boolean.
        return JsonGsonRequest(Request.Method.POST, url("/delete"), Unit, UserApiImplDeleteAccountType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    fun cancelDeleteAccount(context: Context, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        return JsonGsonRequest(Request.Method.POST, url("/delete/cancel"), Unit, UserApiImplCancelDeleteAccountType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    fun updateCountry(activity: Context, countryCode: String, listener: Response.Listener<in ApiResponse<UserModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<UserModel>> {
        // Only the country code is sent; the answer is parsed as the updated UserModel.
        val body = JsonObject().apply { addProperty("country_code", countryCode) }
        return JsonGsonRequest(Request.Method.POST, url("/country"), body, UserApiImplUpdateCountryType().type, WebServiceManager.buildHeaders(activity), listener, errorListener)
    }

    fun restoreAccount(context: Context, listener: Response.Listener<in ApiResponse<UserModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<UserModel>> {
        // A bodiless POST whose answer is parsed as a UserModel.
        return JsonGsonRequest(Request.Method.POST, url("/restore"), Unit, UserApiImplRestoreAccountType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * A blank number is sent as null, so only the filled-in one is checked.
     */
    fun validateTaxAndPassport(context: Context, tin: String?, passport: String?, responseListener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        val body = JsonObject().apply {
            // takeUnless turns a blank string into null, so "" and "   " both go out as a JSON
            // null, while null input stays null. For example, tin = " " with passport = "X1" sends
            // a value only for the passport number.
            addProperty("tax_number", tin?.takeUnless { it.isBlank() })
            addProperty("passport_number", passport?.takeUnless { it.isBlank() })
        }
        return JsonGsonRequest(Request.Method.POST, url("/validate"), body, UserApiImplValidateUserTaxAndPassportNumberType().type, WebServiceManager.buildHeaders(context), responseListener, errorListener)
    }

    /**
     * Sent after a token refresh to log the new connection; nobody listens to the answer.
     */
    fun afterTokenRefreshRequest(context: Context): JsonGsonRequest<Unit> {
        // Both listeners are null, so neither the result nor an error reaches any callback; the
        // request has its effect only on the server.
        return JsonGsonRequest(Request.Method.POST, url("/connection"), Unit, UserApiImplLogConnectionEventType().type, WebServiceManager.buildHeaders(context), null, null)
    }

    /**
     * Follows afterTokenRefreshRequest and stores the device language for the member.
     */
    fun afterTokenRefreshFollowUpRequest(context: Context): JsonGsonRequest<Unit> {
        // Any exception while reading the first locale of the configuration falls back to English,
        // which is sent as "en".
        val language = try {
            context.resources.configuration.locales.get(0).language
        } catch (e: Exception) {
            Locale.ENGLISH.language
        }
        // Only the language code is sent, for example "de" for a German locale, without the
        // region.
        val body = JsonObject().apply { addProperty("locale", language) }
        return JsonGsonRequest(Request.Method.POST, url("/locale"), body, UserApiImplUpdateLocaleType().type, WebServiceManager.buildHeaders(context), null, null)
    }

    fun getPenalty(context: Context, listener: Response.Listener<in ApiResponse<PenaltyModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<PenaltyModel>> {
        return JsonGsonRequest(Request.Method.GET, url("/penalty"), Unit, UserApiImplPenaltyType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * Attended sessions, 25 per page like the booking lists.
     */
    fun getSessions(context: Context, page: Int, listener: Response.Listener<in ApiResponse<List<SessionModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<SessionModel>>> {
        val params = JsonObject().apply {
            // The page number goes out as given, and the page size is fixed at 25. Both sit in the
            // same JsonObject that is handed to JsonGsonRequest with the GET.
            addProperty("page", page)
            addProperty("pageSize", 25)
        }
        return JsonGsonRequest(Request.Method.GET, url("/sessions"), params, UserApiImplSessionsType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
