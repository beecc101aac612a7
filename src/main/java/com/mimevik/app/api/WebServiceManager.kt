package com.mimevik.app.api

import android.app.Application
import android.content.Context
import android.provider.Settings
import androidx.activity.r
import androidx.core.view.k1_2
import androidx.fragment.app.x0_2
import androidx.work.impl.a0_2
import app.bootstrap.AppSupport
import app.referral.ApiServiceProvider
import billing.BillingApi
import cache.CacheStore
import client.ServiceClient
import com.android.volley.Response
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.gson.reflect.TypeToken
import comparator.ComparatorHelper
import keyboard.KeyboardUtils
import java.lang.reflect.Type
import java.util.Locale

object WebServiceManager {

    val CONTENT_TYPE_FORM = Pair("content-type", "application/x-www-form-urlencoded")
    val CONTENT_TYPE_JSON = Pair("content-type", "application/json")
    val APP_VERSION_HEADER = Pair("User-App-Version", "2.1.4")

    interface IdpApi {
        fun login(context: Context, listener: Response.Listener<IdpApiResponse<List<Any>>>, errorListener: Response.ErrorListener): JsonGsonRequest<IdpApiResponse<List<Any>>>
        fun refreshToken(context: Context, listener: Response.Listener<IdpApiResponse<List<Any>>>, errorListener: Response.ErrorListener): JsonGsonRequest<IdpApiResponse<List<Any>>>
    }

    interface ClassApi {
        fun bookClass(context: Context, classModel: ClassModel, listener: Response.Listener<ApiResponse<ClassModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<ClassModel>>
        fun cancelClass(context: Context, classModel: ClassModel, listener: Response.Listener<ApiResponse<ClassModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<ClassModel>>
    }

    interface WaitlistApi {
        fun joinWaitlist(context: Context, id: Int, listener: Response.Listener<ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>>
    }

    interface BookingApi {
        fun cancel(context: Context, bookingId: Int, callback: Response.Listener<ApiResponse<Boolean>>, error: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>>
    }

    /**
     * While null, buildHeaders adds no User-Agent header.
     */
    var userAgent: String? = null

    /**
     * Reads the SA token, not the one buildHeaders uses. Returns null when none is stored.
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
     * Null when no token is stored or its access token is blank, so an empty "Bearer " value is
     * never sent.
     */
    fun getAuthHeaderFromStorage(context: Context): Pair<String, String>? {
        return UserStorage.getIdpToken(context)?.accessToken?.takeIf { it.isNotBlank() }?.let {
            Pair("Authorization", "Bearer $it")
        }
    }

    /**
     * Created on first access. By default lazy initialises it once under a lock, so every caller
     * shares one instance.
     */
    val api: ApiServices by lazy {
        ApiServiceProvider()
    }

    // Resolves the full generic type of T for Gson deserialization
    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /**
     * The anonymous subclass keeps T's full generic arguments at runtime, which is why T must be
     * reified.
     */
    inline fun <reified T> genericTypeToken(): TypeToken<T> = object : TypeToken<T>() {}

    /**
     * Null entries, whether optional defaults or extras, are dropped rather than sent as empty
     * headers. A null ANDROID_ID is written as the text "null" by the string template.
     */
    fun buildHeaders(
        context: Context,
        vararg additionalHeaders: Pair<String, String>?
    ): LinkedHashMap<String, String> {
        // Falls back to English when the configuration lookup throws, so header building never
        // fails on locale.
        val locale: Locale = try {
            context.resources.configuration.locales.get(0)
        } catch (e: Exception) {
            Locale.ENGLISH
        }
        // Insertion order is kept, and a later pair with an existing key replaces the value in
        // place. So additionalHeaders override the defaults, e.g. CONTENT_TYPE_FORM replaces the
        // JSON content type. Keys match case-sensitively, so "Content-Type" would add a second
        // entry instead.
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

    interface ApiServices {

        fun getImageLoader(): KeyboardUtils
        fun getPreferences(): ComparatorHelper
        fun getCacheStore(): CacheStore
        fun getEventBus(): ServiceClient
        fun getRetrofitClient(): ServiceClient
        fun getClassApi(): ClassApiImpl
        fun getIdpApi(): IdpApiImpl
        fun getWaitlist(): WaitlistApiImpl
        fun getBooking(): BookingApiImpl
        fun getImageCropper(): com.canhub.cropper.o_2
        fun getBillingApi(): BillingApi

        // Data Resources
        fun getData(): kotlin.jvm.internal.d_2
        fun getDataStore(): kotlin.jvm.internal.d_2

        fun getLifecycleOwner(): kotlin.jvm.internal.k_2
        fun getViewModelStore(): AppSupport
        fun getWorkManager(): a0_2
        fun getFragmentManager(): x0_2
        fun getOnBackPressed(): k1_2
        fun getSavedStateOwner(): kotlin.jvm.internal.k_2
        fun getNavController(): r
        fun getNavHostFragment(): androidx.navigation.fragment.c_2

    }

}
