/*
 * Builds the shared request headers and hands out one lazily created set of API services. The impl
 * classes call `buildHeaders` and `genericType` to turn each endpoint into a `JsonGsonRequest`.
 * Headers are read fresh on every call, so changes to `userAgent` or stored tokens affect only
 * requests built afterwards. `api` creates an `ApiServiceProvider` on first access, and `getApi`,
 * `api()`, `instance` and `getInstance` all return that same object. `ApiServices` declares
 * abstract getters, and its many alias names simply forward to them.
 */
package com.mimevik.app.api

import android.app.Application
import android.content.Context
import android.provider.Settings
import androidx.activity.r
import androidx.core.view.k1_2
import androidx.fragment.app.x0_2
import androidx.work.impl.a0_2
import androidx.lifecycle.ViewModelStore as AppSupport
import app.referral.ApiServiceProvider
import billing.BillingApi
import cache.CacheStore
import client.ServiceClient
import com.android.volley.Response
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.ContactApiImpl
import com.mimevik.app.api.impl.DailyPassApiImpl
import com.mimevik.app.api.impl.FavoriteApiImpl
import com.mimevik.app.api.impl.FeedbackApiImpl
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.api.impl.GamificationApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.MobileApiImpl
import com.mimevik.app.api.impl.PaymentMethodsApiImpl
import com.mimevik.app.api.impl.RatingsApiImpl
import com.mimevik.app.api.impl.StatusApiImpl
import com.mimevik.app.api.impl.TermsAndConditionsApiImpl
import com.mimevik.app.api.impl.TiersApiImpl
import com.mimevik.app.api.impl.UserApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.gson.reflect.TypeToken
import helpers.ComparatorHelper
import keyboard.KeyboardUtils
import java.lang.reflect.Type
import java.util.Locale
import kotlin.jvm.internal.CheckoutApiHelper

object WebServiceManager {

    val CONTENT_TYPE_FORM = Pair("content-type", "application/x-www-form-urlencoded")
    /**
     * `buildHeaders` puts this first, so requests default to JSON. A caller can pass
     * `CONTENT_TYPE_FORM` as an extra header to replace the value, because the keys match exactly.
     * The key keeps its first position in the map.
     */
    val CONTENT_TYPE_JSON = Pair("content-type", "application/json")
    /**
     * Every map from `buildHeaders` carries this header, placed after the device id.
     */
    val APP_VERSION_HEADER = Pair("User-App-Version", "2.1.4")

    /**
     * The implementations only build and return the request. Queueing it and handling the
     * callbacks are up to the caller.
     */
    interface IdpApi {
        fun fetchGoxproToken(context: Context, callback: Response.Listener<in IdpApiResponse<List<Any>>>, error: Response.ErrorListener): JsonGsonRequest<IdpApiResponse<List<Any>>>
        fun fetchVodToken(context: Context, callback: Response.Listener<in IdpApiResponse<List<Any>>>, error: Response.ErrorListener): JsonGsonRequest<IdpApiResponse<List<Any>>>
    }

    interface ClassApi {
        fun bookForFree(context: Context, classModel: ClassModel, listener: Response.Listener<ApiResponse<ClassModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<ClassModel>>
        fun waitlist(context: Context, classModel: ClassModel, listener: Response.Listener<ApiResponse<ClassModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<ClassModel>>
    }

    interface WaitlistApi {
        fun cancel(context: Context, id: Int, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>>
    }

    interface BookingApi {
        fun cancel(context: Context, bookingId: Int, callback: Response.Listener<in ApiResponse<Boolean>>, error: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>>
    }

    /**
     * This is read on each `buildHeaders` call. While it is null, no User-Agent header is added.
     */
    var userAgent: String? = null

    /**
     * This reads the SA token, not the token `buildHeaders` uses. It returns null when no such
     * token is stored, so callers must handle a missing header.
     */
    fun getAuthHeader(context: Application): Pair<String, String>? {
        val token = (UserStorage.getIdpSaToken(context))
        return if (token != null) {
            Pair("Authorization", "Bearer ${token.accessToken}")
        } else {
            null
        }
    }

    /**
     * The result is null when no token is stored, its access token is null, or the token is blank.
     * For example, "   " gives null, so `buildHeaders` sends no Authorization header at all.
     */
    fun getAuthHeaderFromStorage(context: Context): Pair<String, String>? {
        return UserStorage.getIdpToken(context)?.accessToken?.takeIf { it.isNotBlank() }?.let {
            Pair("Authorization", "Bearer $it")
        }
    }

    /**
     * `JvmName` is required because the property's default getter `getApi()` would clash with the
     * function `getApi()` below. The lazy block runs once, with Kotlin's default synchronized
     * lazy.
     */
    @get:JvmName("apiServices")
    val api: ApiServices by lazy {
        ApiServiceProvider()
    }

    fun getApi(): ApiServices = api

    fun api(): ApiServices = api

    /**
     * This renamed getter avoids a clash with `getInstance()`. It returns the same lazy instance,
     * not a new one.
     */
    @get:JvmName("instanceServices")
    val instance: ApiServices get() = api

    fun getInstance(): ApiServices = api

    // Resolves the full generic type of T for Gson deserialization
    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /**
     * The anonymous subclass captures the reified T, so generic arguments such as `List<X>`
     * survive erasure. The result is the token itself; `genericType` returns only its `Type`.
     */
    inline fun <reified T> genericTypeToken(): TypeToken<T> = object : TypeToken<T>() {}

    fun buildHeaders(
        context: Context,
        vararg additionalHeaders: Pair<String, String>?
    ): LinkedHashMap<String, String> {
        // If reading the first configured locale throws, `Locale.ENGLISH` is used, so User-Locale
        // becomes "en".
        val locale: Locale = try {
            context.resources.configuration.locales.get(0)
        } catch (e: Exception) {
            Locale.ENGLISH
        }
        // Order is content type, brand, locale, device id and app version, then country code, auth
        // and user agent when present, then the caller's extras. Nulls are dropped before
        // spreading. A later pair with an existing key overwrites the value but keeps the original
        // position. The string template turns a null ANDROID_ID into the text "null" instead of
        // dropping the header.
        return linkedMapOf(
            CONTENT_TYPE_JSON,
            Pair("User-Brand-Code", context.getString(R.string.brand)),
            Pair("User-Locale", locale.language),
            Pair(
                "User-Device-Id",
                "${Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)}"
            ),
            APP_VERSION_HEADER,
            *arrayOf(
                UserStorage.getCountryCode(context)?.let { Pair("User-Country-Code", it) },
                getAuthHeaderFromStorage(context),
                userAgent?.let { Pair("User-Agent", it) }
            ).filterNotNull().toTypedArray(),
            *additionalHeaders.filterNotNull().toTypedArray()
        )
    }

    /**
     * `ApiServiceProvider` implements the abstract getters. Every concrete member below only
     * forwards to one of them, so overriding a getter changes all of its aliases.
     */
    abstract class ApiServices {

        abstract fun getImageLoader(): KeyboardUtils
        abstract fun getPreferences(): kotlin.jvm.internal.k_2
        abstract fun getCacheStore(): CacheStore
        abstract fun getEventBus(): ServiceClient
        abstract fun getRetrofitClient(): ServiceClient
        /**
         * The service getters return impl classes rather than the nested interfaces. This lets
         * callers reach impl-only methods such as `BookingApiImpl.attendBooking`.
         */
        abstract fun getClassApi(): ClassApiImpl
        abstract fun getIdpApi(): IdpApiImpl
        abstract fun getWaitlist(): WaitlistApiImpl
        abstract fun getBooking(): BookingApiImpl
        abstract fun getImageCropper(): com.canhub.cropper.o_2
        abstract fun getBillingApi(): BillingApi

        // Data Resources
        abstract fun getData(): CheckoutApiHelper
        abstract fun getDataStore(): kotlin.jvm.internal.d_2

        abstract fun getLifecycleOwner(): a0_2
        abstract fun getViewModelStore(): AppSupport
        abstract fun getWorkManager(): ComparatorHelper
        abstract fun getFragmentManager(): x0_2
        abstract fun getOnBackPressed(): k1_2
        abstract fun getSavedStateOwner(): kotlin.jvm.internal.k_2
        abstract fun getNavController(): r
        abstract fun getNavHostFragment(): androidx.navigation.fragment.c_2

        abstract fun getUserApi(): UserApiImpl
        abstract fun getGamificationApi(): GamificationApiImpl
        abstract fun getDailyPassApi(): DailyPassApiImpl
        abstract fun getPaymentMethodsApi(): PaymentMethodsApiImpl
        abstract fun getTermsApi(): TermsAndConditionsApiImpl
        abstract fun getContactApi(): ContactApiImpl
        abstract fun getFeedbackApi(): FeedbackApiImpl
        abstract fun getStatusApi(): StatusApiImpl
        abstract fun getMobileApi(): MobileApiImpl
        abstract fun getTiersApi(): TiersApiImpl
        abstract fun getFavoriteApi(): FavoriteApiImpl
        abstract fun getFirebaseApi(): FirebaseApiImpl
        abstract fun getRatingsApi(): RatingsApiImpl

        // The names the callers reach the services by; each returns the provider's one instance.
        @get:JvmName("userApiProperty")
        val userApi: UserApiImpl get() = getUserApi()
        fun userApi(): UserApiImpl = getUserApi()
        fun user(): UserApiImpl = getUserApi()
        fun getAccount(): UserApiImpl = getUserApi()
        fun accountApi(): UserApiImpl = getUserApi()
        /**
         * No rename is needed here, because nothing else is called `getProfileApi`.
         */
        val profileApi: UserApiImpl get() = getUserApi()
        @get:JvmName("userServiceProperty")
        val userService: UserApiImpl get() = getUserApi()
        fun userService(): UserApiImpl = getUserApi()
        fun getUserService(): UserApiImpl = getUserApi()
        /**
         * The penalty and activity names lead to the user service too. Changing what `getUserApi`
         * returns affects them as well.
         */
        fun getPenaltyService(): UserApiImpl = getUserApi()
        fun penaltyService(): UserApiImpl = getUserApi()
        val activityService: UserApiImpl get() = getUserApi()

        @get:JvmName("gamificationApi")
        val api: GamificationApiImpl get() = getGamificationApi()
        val challengeDetails: GamificationApiImpl get() = getGamificationApi()
        fun challengeService(): GamificationApiImpl = getGamificationApi()

        fun passApi(): DailyPassApiImpl = getDailyPassApi()
        fun dailyPassApi(): DailyPassApiImpl = getDailyPassApi()
        fun paymentApi(): PaymentMethodsApiImpl = getPaymentMethodsApi()
        /**
         * This returns the same billing service as `getBillingApi`, under an address-oriented
         * name.
         */
        fun getBillingAddressApi(): BillingApi = getBillingApi()
        fun getTerms(): TermsAndConditionsApiImpl = getTermsApi()
        fun getSupportService(): ContactApiImpl = getContactApi()
        fun feedbackService(): FeedbackApiImpl = getFeedbackApi()
        fun appApi(): StatusApiImpl = getStatusApi()
        fun appUpdateApi(): MobileApiImpl = getMobileApi()
        fun memberService(): TiersApiImpl = getTiersApi()
        /**
         * Unlike `memberService()`, which returns the tiers service, this returns the favorites
         * service.
         */
        fun getMemberService(): FavoriteApiImpl = getFavoriteApi()
        fun notificationApi(): FirebaseApiImpl = getFirebaseApi()
        val ratingApi: RatingsApiImpl get() = getRatingsApi()

        @get:JvmName("dataApi")
        val data: CheckoutApiHelper get() = getData()
        /**
         * This takes the name `getApi`, so the gamification property above must use its renamed
         * getter `gamificationApi`.
         */
        fun getApi(): CheckoutApiHelper = getData()
        fun checkoutApi(): CheckoutApiHelper = getData()

        @get:JvmName("classApiProperty")
        val classApi: ClassApiImpl get() = getClassApi()
        fun classApi(): ClassApiImpl = getClassApi()
        fun classes(): ClassApiImpl = getClassApi()
        fun getReservationService(): ClassApiImpl = getClassApi()

        @get:JvmName("idpApiProperty")
        val idpApi: IdpApiImpl get() = getIdpApi()
        fun idpApi(): IdpApiImpl = getIdpApi()
        fun getIdp(): IdpApiImpl = getIdpApi()

        @get:JvmName("bookingProperty")
        val booking: BookingApiImpl get() = getBooking()
        @get:JvmName("waitlistProperty")
        val waitlist: WaitlistApiImpl get() = getWaitlist()
    }

}
