package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.requests.UrlEncodedGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.AppEnv
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

@Suppress("UNUSED_PARAMETER")
class IdpApiImpl : WebServiceManager.IdpApi {

    /**
     * Holds the single-sign-on builder shared by the interface overrides and `selfServiceRequest`;
     * being private, it is reachable only from this class.
     */
    companion object {
        // Single sign-on request for the given target service
        private fun ssoRequest(context: Context, target: String,
                               callback: Response.Listener<in IdpApiResponse<List<Any>>>, error: Response.ErrorListener
        ) : JsonGsonRequest<IdpApiResponse<List<Any>>> {
            // All single-sign-on targets hit this one endpoint, and only the `target` field in the
            // body tells the server which service the token is for.
            val url = AppEnv.env.idpBaseUrl() + "/idp/accounts/sso"
            // The request body is a single-field JSON object, e.g. target "goxpro" gives
            // {"target":"goxpro"}.
            val body = JsonObject().apply {
                addProperty("target", target)
            }
            // The anonymous `TypeToken` subclass keeps the full generic type
            // `IdpApiResponse<List<Any>>` at runtime so Gson can decode the nested list; a plain
            // class literal would lose the type arguments.
            val type = object : TypeToken<IdpApiResponse<List<Any>>>() {}.type
            // Unlike the other JSON builders, which start from a content-type header and
            // optionally add an auth header, this path takes its whole header map from
            // `buildHeaders(context)`.
            val headers = WebServiceManager.buildHeaders(context)
            return JsonGsonRequest(Request.Method.POST, url, body,
                type, headers, callback, error)
        }
    }

    /**
     * Delegates to `ssoRequest` with the fixed target "goxpro"; the caller's listener receives the
     * parsed `IdpApiResponse`.
     */
    override fun fetchGoxproToken(context: Context, callback: Response.Listener<in IdpApiResponse<List<Any>>>,
                                  error: Response.ErrorListener
    ) : JsonGsonRequest<IdpApiResponse<List<Any>>> {
        return ssoRequest(context, "goxpro", callback, error)
    }

    /**
     * Delegates to `ssoRequest` with the fixed target "wexer"; the string sent is the only
     * difference from `fetchGoxproToken`.
     */
    override fun fetchVodToken(context: Context, callback: Response.Listener<in IdpApiResponse<List<Any>>>,
                                 error: Response.ErrorListener
    ) : JsonGsonRequest<IdpApiResponse<List<Any>>> {
        return ssoRequest(context, "wexer", callback, error)
    }

    /**
     * Exchanges a Facebook access token for identity-provider tokens using the custom "social"
     * grant, and sends the brand and country codes along with it.
     */
    fun facebookLoginV1(context: Application, facebookAccessToken: String, brandCode: String, countryCode: String,
                        successListener: Response.Listener<in IdpConnectResponse>, errorListener: Response.ErrorListener
     ): UrlEncodedGsonRequest<*> {
         val url = AppEnv.env.idpBaseUrl() + "/connect/token"
         // The client id and secret travel inside the form body rather than in an Authorization
         // header. The `offline_access` scope asks the server to issue a refresh token along with
         // the access token.
         val form = mapOf(
             "scope" to "offline_access openid profile",
             "grant_type" to "social",
             "client_id" to AppEnv.env.clientId(),
             "client_secret" to AppEnv.env.clientSecret(),
             "provider" to "facebook",
             "providertoken" to facebookAccessToken,
             "brandCode" to brandCode,
             "countryCode" to countryCode
         )
         val type = object: TypeToken<IdpConnectResponse>() {}.type
         // Only the form content-type header is set. No user auth header is added, because the
         // form's client credentials and provider token identify the caller.
         val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
         return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers,
             successListener, errorListener
         )
    }

    /**
     * Same "social" grant as `facebookLoginV1`, except that `brandCode` is left out of the form
     * and only `countryCode` is sent.
     */
    fun facebookLoginV2(context: Application, facebookAccessToken: String, countryCode: String,
                        callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener
     ): UrlEncodedGsonRequest<*> {
         val url = AppEnv.env.idpBaseUrl() + "/connect/token"
         val form = mapOf(
             "scope" to "offline_access openid profile",
             "grant_type" to "social",
             "client_id" to AppEnv.env.clientId(),
             "client_secret" to AppEnv.env.clientSecret(),
             "provider" to "facebook",
             "providertoken" to facebookAccessToken,
             "countryCode" to countryCode
         )
         val type = object: TypeToken<IdpConnectResponse>() {}.type
         val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
         return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error)
    }


    /**
     * Requests a single-sign-on token for the "self-service" target. The `ApplicationClass`
     * argument is passed where `ssoRequest` expects a `Context`.
     */
    fun selfServiceRequest( ac: ApplicationClass,
            callback: Response.Listener<in IdpApiResponse<List<Any>>>,
            error: Response.ErrorListener): JsonGsonRequest<IdpApiResponse<List<Any>>> {
        return ssoRequest(ac, "self-service", callback, error)
    }

    fun forgotPassword(context: Application, email: String, brandCode: String, countryCode: String,
                       successListener: Response.Listener<in IdpApiResponse<List<Any>>>, errorListener: Response.ErrorListener
    ): JsonGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/idp/accounts/forgotpassword"
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("brandCode", brandCode)
            addProperty("countryCode", countryCode)
            addProperty("returnUrl", "exampleapp://login")
        }
        val type = object: TypeToken<IdpApiResponse<List<Any>>>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        // `getAuthHeader` yields a nullable name/value pair. When it is null the request goes out
        // with only the content type; otherwise the pair is stored under its name, replacing any
        // entry with the same key.
        WebServiceManager.getAuthHeader(context)?.apply { headers[this.first] = this.second }
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, successListener, errorListener
        )
    }

    /**
     * Login
     */
    fun login(context: Application, email: String, password: String, brandCode: String, countryCode: String,
              callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener
     ): UrlEncodedGsonRequest<*> {
         val url = AppEnv.env.idpBaseUrl() + "/connect/token"
         // The "member" grant sends the user's email as `username` plus the password directly,
         // together with brand and country codes.
         val form = mapOf(
             "scope" to "offline_access openid profile",
             "grant_type" to "member",
             "client_id" to AppEnv.env.clientId(),
             "client_secret" to AppEnv.env.clientSecret(),
             "username" to email,
             "password" to password,
             "brandCode" to brandCode,
             "countryCode" to countryCode
         )
         val type = object: TypeToken<IdpConnectResponse>() {}.type
         val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
         return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error)
    }

    /**
     * Same "member" password grant as `login`, but without `brandCode` in the form.
     */
    fun loginV2(context: Application, email: String, password: String, countryCode: String,
                callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener
    ): UrlEncodedGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/connect/token"
        val form = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "member",
            "client_id" to AppEnv.env.clientId(),
            "client_secret" to AppEnv.env.clientSecret(),
            "username" to email,
            "password" to password,
            "countryCode" to countryCode
        )
        val type = object: TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error)
    }

    /**
     * The "verify" grant trades a caller-supplied code for tokens instead of using a password or
     * provider token.
     */
    fun loginWithMembership(context: Application, requestCode: String, brandCode: String, countryCode: String,
                            callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener
    ): UrlEncodedGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/connect/token"
        val form = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "verify",
            "client_id" to AppEnv.env.clientId(),
            "client_secret" to AppEnv.env.clientSecret(),
            "code" to requestCode,
            "brandCode" to brandCode,
            "countryCode" to countryCode
        )
        val type = object: TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error)
    }

    /**
     * Posts to the revocation endpoint with only the client credentials, the token and a hint
     * marking it as a refresh token; no scope or grant type is sent. Whatever body comes back is
     * parsed with the `IdpConnectResponse` type.
     */
    fun revokeToken(context: Context, token: String,
               callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener
    ): UrlEncodedGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/connect/revocation"
        val form = mapOf(
            "client_id" to AppEnv.env.clientId(),
            "client_secret" to AppEnv.env.clientSecret(),
            "token" to token,
            "token_type_hint" to "refresh_token"
        )
        val type = object: TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error
        )
    }

    /**
     * Refresh Token
     */
    fun refreshToken(context: Application, refreshToken: String,
                     callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener
    ): UrlEncodedGsonRequest<*> {
        // The "refresh_token" grant trades a stored refresh token for new tokens. It requests the
        // same `offline_access` scope so the response can carry a further refresh token.
        val url = AppEnv.env.idpBaseUrl() + "/connect/token"
        val form = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "refresh_token",
            "client_id" to AppEnv.env.clientId(),
            "client_secret" to AppEnv.env.clientSecret(),
            "refresh_token" to refreshToken
        )
        val type = object: TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error)
    }

    fun register(context: Application, email: String, brandCode: String, countryCode: String,
                 callback: Response.Listener<in IdpApiResponse<Any>>, error: Response.ErrorListener
    ): JsonGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/idp/accounts/register"
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("brandCode", brandCode)
            addProperty("countryCode", countryCode)
            addProperty("returnUrl", "exampleapp://login")
        }
        val type = object: TypeToken<IdpApiResponse<Any>>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        WebServiceManager.getAuthHeader(context)?.apply { headers[this.first] = this.second }
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, callback, error
        )
    }

    /**
     * Same body shape as `register`, but the `returnUrl` is taken from the caller.
     */
    fun resendEmail(context: Application, email: String, brandCode: String, countryCode: String, returnUrl: String,
                    callback: Response.Listener<in IdpApiResponse<Any>>, error: Response.ErrorListener
     ): JsonGsonRequest<*> {
         val url = AppEnv.env.idpBaseUrl() + "/idp/accounts/resend"
         val body = JsonObject().apply {
             addProperty("email", email)
             addProperty("brandCode", brandCode)
             addProperty("countryCode", countryCode)
             addProperty("returnUrl", returnUrl)
         }
         val type = object: TypeToken<IdpApiResponse<Any>>() {}.type
         val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
         WebServiceManager.getAuthHeader(context)?.apply { headers[this.first] = this.second }
         return JsonGsonRequest(Request.Method.POST, url, body, type, headers, callback, error)
    }

    /**
     * Uses the "client_credentials" grant with a separate pair, `saClientId` and `saClientSecret`,
     * so no user, scope or brand data is involved.
     */
    fun saConnect(context: Application, callback: Response.Listener<in IdpConnectResponse>, error: Response.ErrorListener): UrlEncodedGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/connect/token"
        val form = mapOf(
            "grant_type" to "client_credentials",
            "client_id" to AppEnv.env.saClientId(),
            "client_secret" to AppEnv.env.saClientSecret()
        )
        val type = object: TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, form, type, headers, callback, error)
    }

    /**
     * The only builder using PUT. Its field names are capitalised (`CurrentPassword`,
     * `NewPassword`) unlike the camel-case fields of the other JSON bodies.
     */
    fun updatePassword(application: Application, currentPassword: String, newPassword: String,
                       callback: Response.Listener<in IdpApiResponse<List<Any>>>, error: Response.ErrorListener
    ): JsonGsonRequest<*> {
        val url = AppEnv.env.idpBaseUrl() + "/idp/accounts/password"
        val body = JsonObject().apply {
            addProperty("CurrentPassword", currentPassword)
            addProperty("NewPassword", newPassword)
        }
        val type = object: TypeToken<IdpApiResponse<List<Any>>>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        // The auth header is taken from `getAuthHeaderFromStorage` rather than `getAuthHeader`.
        // When that returns null, the PUT is sent with only the JSON content type.
        WebServiceManager.getAuthHeaderFromStorage(application)?.apply { headers[this.first] = this.second }
        return JsonGsonRequest( Request.Method.PUT, url, body, type, headers,
            callback, error
        )
    }

}
