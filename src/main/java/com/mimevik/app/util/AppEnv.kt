/*
 * Holds the app's runtime settings in one replaceable Env value that the getters below read on
 * every call. Env's fields map to JSON keys through Gson's SerializedName, aliased here as c_2.
 * Assigning a new Env to env changes what every accessor returns from then on, with no other step
 * needed.
 */
package com.mimevik.app.util

import com.google.gson.annotations.SerializedName as c_2

object AppEnv {
    /**
     * Starts as all defaults (local URLs, empty keys, test payment mode) until the var is
     * reassigned.
     */
    var env: Env = Env()

    fun baseUrl(): String = env.baseUrl()

    /**
     * Empty by default, so callers see an empty home page URL unless the loaded Env supplies
     * flexibleUIUrl.
     */
    fun homePageBaseUrl(): String = env.flexibleUIUrl

    val clientKey: String get() = env.adyenClientKey

    /**
     * Inverse of adyenEnvIsTest, whose default is true, so this is false unless the loaded Env
     * sets adyenEnvIsTest to false.
     */
    val isLive: Boolean get() = !env.adyenEnvIsTest

    /** Test runs keep the push token on the device. */
    val disablePushTokenSync: Boolean get() = env.isTesting

    data class Env(
        @c_2("url")
        val url: String = "http://127.0.0.1:8080",
        @c_2("idpUrl")
        val idpUrl: String = "http://127.0.0.1:8080",
        @c_2("idpClientId")
        val idpClientId: String = "",
        @c_2("idpClientSecret")
        val idpClientSecret: String = "",
        @c_2("idpSaClientId")
        val idpSaClientId: String = "",
        @c_2("idpSaClientSecret")
        val idpSaClientSecret: String = "",
        @c_2("adyenKey")
        val adyenKey: String = "",
        @c_2("adyenClientKey")
        val adyenClientKey: String = "",
        @c_2("adyenEnvIsTest")
        val adyenEnvIsTest: Boolean = true,
        @c_2("lokaliseApiKey")
        val lokaliseApiKey: String = "",
        @c_2("lokaliseProjectId")
        val lokaliseProjectId: String = "",
        @c_2("lokalisePreRelease")
        val lokalisePreRelease: Boolean = false,
        @c_2("googlePlacesKey")
        val googlePlacesKey: String = "",
        @c_2("useBugReportingTools")
        val useBugReportingTools: Boolean = false,
        @c_2("syvinorClientId")
        val syvinorClientId: String = "",
        @c_2("syvinorClientSecret")
        val syvinorClientSecret: String = "",
        @c_2("datadogKey")
        val datadogKey: String = "",
        @c_2("datadogTarget")
        val datadogTarget: String = "",
        @c_2("datadogLogLevel")
        val datadogLogLevel: Int = 7,
        @c_2("useCaptcha")
        val useCaptcha: Boolean = false,
        @c_2("recaptchaKey")
        val recaptchaKey: String = "",
        @c_2("splitApiKey")
        val splitApiKey: String = "",
        @c_2("showErrorCode")
        val showErrorCode: Boolean = false,
        @c_2("logLevel")
        val logLevel: Int = 7,
        @Transient
        val isTesting: Boolean = false,
        @c_2("medalliaToken")
        val medalliaToken: String = "",
        @c_2("idNJMSurvey")
        val idNJMSurvey: String = "",
        @c_2("idGXSurvey")
        val idGXSurvey: String = "",
        @c_2("flexibleUIUrl")
        val flexibleUIUrl: String = ""
    ) {
        // These accessors just return single fields under other names; changing a field's meaning
        // changes what these return.
        fun baseUrl(): String = url

        fun idpBaseUrl(): String = idpUrl

        fun clientId(): String = idpClientId

        fun clientSecret(): String = idpClientSecret

        fun saClientId(): String = idpSaClientId

        fun saClientSecret(): String = idpSaClientSecret

        fun siteKey(): String = recaptchaKey

        fun isVerificationEnabled(): Boolean = useCaptcha

        fun isDebug(): Boolean = showErrorCode
    }
}
