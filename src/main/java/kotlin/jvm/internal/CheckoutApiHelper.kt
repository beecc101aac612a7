/*
 * Builds Volley requests for the backend's /mobile/v4 endpoints and gathers unrelated static
 * helpers around them. Each request method joins AppEnv.env.baseUrl() with a fixed path, takes its
 * headers from WebServiceManager.buildHeaders and its decode target from a PaymentApiImpl or
 * DataApiImpl type token, then returns the JsonGsonRequest to the caller, whose listener or error
 * listener receives the outcome. The checkout methods share one item shape (id, country_code,
 * type, optional data) built from a Purchasable, and the pay and details calls convert org.json
 * input into Gson trees. The class keeps no fields, so every instance behaves alike, and the
 * companion helpers need no instance at all.
 */
package kotlin.jvm.internal

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.ViewModel as r0_2
import androidx.lifecycle.viewModelScope
import com.adyen.checkout.components.model.paymentmethods.StoredPaymentMethod
import com.adyen.checkout.components.status.model.StatusResponse
import com.adyen.checkout.dropin.ui.paymentmethods.StoredCardModel as s_2
import com.adyen.checkout.dropin.ui.paymentmethods.StoredPaymentMethodModel as t_2
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.RequestFuture
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.DataApiImplBrandGenericType1
import com.mimevik.app.api.impl.DataApiImplClubsGenericType1
import com.mimevik.app.api.impl.DataApiImplCountriesGenericType1
import com.mimevik.app.api.impl.DataApiImplInstructorsGenericType1
import com.mimevik.app.api.impl.DataApiImplSettingsGenericType1
import com.mimevik.app.api.impl.DataApiImplTopicGroupsGenericType1
import com.mimevik.app.api.impl.DataApiImplTopicsGenericType1
import com.mimevik.app.api.impl.PaymentApiImplCancelSessionType
import com.mimevik.app.api.impl.PaymentApiImplDetailsType
import com.mimevik.app.api.impl.PaymentApiImplFetchCheckoutSummaryType
import com.mimevik.app.api.impl.PaymentApiImplInitBookingType
import com.mimevik.app.api.impl.PaymentApiImplPayType
import com.mimevik.app.api.impl.PaymentApiImplPromoCodeVerifyType
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutInitResponse
import com.mimevik.app.model.responses.CheckoutPayResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.util.AppEnv
import com.facebook.internal.FeatureManager
import com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager
import app.fensatix.FensaTix
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeType
import com.google.android.gms.internal.measurement.g9_2
import com.google.android.gms.measurement.internal.i2_2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.internal.ObjectConstructor
import com.mimevik.app.celebrityfitness.R
import kotlinx.coroutines.CoroutineScope as u_2
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Paths
import java.nio.file.attribute.FileAttribute
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor as m0_2

/**
 * Implements three unrelated callback interfaces: i2_2 through zza, Gson's ObjectConstructor
 * through construct, and the feature-manager callback through onCompleted.
 */
class CheckoutApiHelper() : i2_2, ObjectConstructor<Any>,
    FeatureManager.Callback {

    /**
     * Both secondary constructors ignore their arguments and delegate to the empty primary
     * constructor, so they build the same field-less object as a plain CheckoutApiHelper() call.
     */
    constructor(wrappedEventMapper: Any) : this()

    constructor(source: Any, component: androidx.activity.r?, handler: Any?) : this()

    /**
     * Posts to checkout/pay. The body carries classType as returnUrl, a fixed 3ds2 flag of true,
     * the paymentMethod object under paymentComponentData, and a nested storePaymentMethod object
     * whose flag defaults to false when data lacks it.
     */
    fun submitPayment(ctx: Context, classType: String?, data: JSONObject, listener: Response.Listener<in CheckoutPayResponse>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/checkout/pay"
        val body = JsonObject().apply {
            addProperty("returnUrl", classType)
            addProperty("3ds2", true)
            add("paymentComponentData", JsonObject().apply {
                // The org.json object is printed to text and reparsed with Gson, because the two
                // libraries' trees cannot be mixed; getJSONObject throws JSONException when
                // paymentMethod is absent or not an object, before any request is built.
                add("paymentMethod", JsonParser.parseString(data.getJSONObject("paymentMethod").toString()).asJsonObject)
            })
            add("storePaymentMethod", JsonObject().apply { addProperty("storePaymentMethod", data.optBoolean("storePaymentMethod", false))  })
        }
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = PaymentApiImplPayType().type
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, listener, errorListener)
    }

    /**
     * Posts the promo code together with the same item payload as getCheckoutSummary to the shared
     * totals endpoint, and the listener receives the same ApiResponse<CheckoutSummaryResponse>
     * type; only the top-level code member differs.
     */
    fun verifyPromoCode(ac: ApplicationClass, promoCode: String?, purchasable: Purchasable, listener: Response.Listener<in ApiResponse<CheckoutSummaryResponse>>, errorHandler: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/checkout/totals"
        val body = JsonObject().apply {
            // A null promoCode is stored by Gson as a JSON null member rather than being left out.
            addProperty("code", promoCode)
            add("item", JsonObject().apply {
                addProperty("id", purchasable.id())
                addProperty("country_code", purchasable.countryCode())
                addProperty("type", purchasable.type())
                // When initBookingData returns null the item simply has no data member; otherwise
                // that element is attached as it is.
                purchasable.initBookingData(ac)?.let {
                    add("data", it)
                }
            })
        }
        val headers = WebServiceManager.buildHeaders(ac)
        val type = PaymentApiImplPromoCodeVerifyType().type
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, listener, errorHandler)
    }

    /**
     * Fetches the settings list; like the other reference-data getters it passes Unit as the body
     * argument.
     */
    fun settingsRequest(ctx: Context, listener: Response.Listener<in ApiResponse<List<SettingModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/settings"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplSettingsGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, Unit, type, headers, listener, errorListener)
    }

    /**
     * Unlike the other GET builders, this passes the caller's body string, which may be null, as
     * the body argument. countryCode is placed unchanged as the last path segment, so a code such
     * as GB yields a URL ending in topic/groups/GB.
     */
    fun topicGroupsRequest(ctx: Context, countryCode: String, body: String?, listener: Response.Listener<in ApiResponse<List<TopicGroupModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/topic/groups/${countryCode}"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplTopicGroupsGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, body, type, headers, listener, errorListener)
    }

    fun getTopicData(ctx: Context, countryCode: String, listener: Response.Listener<in ApiResponse<List<TopicModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/topic/${countryCode}"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplTopicsGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, Unit, type, headers, listener, errorListener)
    }

    /**
     * The string template renders a null brand as the text null, so the path then ends in
     * brand/null.
     */
    fun getBrandData(ctx: Context, brand: String?, listener: Response.Listener<in ApiResponse<BrandModel>>, errorHandler: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/brand/${brand}"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplBrandGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, Unit, type, headers, listener, errorHandler)
    }

    /**
     * The request carries nothing but the headers built from ac and a Unit body; no item or code
     * is sent.
     */
    fun cancelCheckoutSession(ac: ApplicationClass, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/checkout/cancel"
        val headers = WebServiceManager.buildHeaders(ac)
        val type = PaymentApiImplCancelSessionType().type
        return JsonGsonRequest(Request.Method.POST, url, Unit, type, headers, listener, errorListener)
    }

    /**
     * Clubs, instructors and topics follow one pattern: countryCode goes unchanged into the final
     * path segment, and the list type token selects which model list is decoded.
     */
    fun getClubData(ctx: Context, countryCode: String, listener: Response.Listener<in ApiResponse<List<ClubModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/club/${countryCode}"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplClubsGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, Unit, type, headers, listener, errorListener)
    }

    /**
     * Only the listener parameter names differ from the other getters: dispatchListener gets the
     * parsed country list and failureListener gets the Volley error.
     */
    fun countriesRequest(ctx: Context, dispatchListener: Response.Listener<in ApiResponse<List<CountryModel>>>, failureListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/country"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplCountriesGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, Unit, type, headers, dispatchListener, failureListener)
    }

    /**
     * Posts only the details object taken from data; getJSONObject throws JSONException if it is
     * missing. The reply goes to a CheckoutPayResponse listener, just as in submitPayment, so one
     * listener type serves both steps.
     */
    fun submitPaymentDetails(ctx: Context, data: JSONObject, listener: Response.Listener<in CheckoutPayResponse>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/checkout/details"
        val body = JsonObject().apply {
            add("details", JsonParser.parseString(data.getJSONObject("details").toString()).asJsonObject)
        }
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = PaymentApiImplDetailsType().type
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, listener, errorListener)
    }

    /**
     * Requests totals for a purchasable without a promo code; the item is assembled exactly as in
     * verifyPromoCode and initCheckout.
     */
    fun getCheckoutSummary(ac: ApplicationClass, purchasable: Purchasable, listener: Response.Listener<in ApiResponse<CheckoutSummaryResponse>>, errorHandler: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/checkout/totals"
        val body = JsonObject().apply {
            add("item", JsonObject().apply {
                addProperty("id", purchasable.id())
                addProperty("country_code", purchasable.countryCode())
                addProperty("type", purchasable.type())
                purchasable.initBookingData(ac)?.let {
                    add("data", it)
                }
            })
        }
        val headers = WebServiceManager.buildHeaders(ac)
        val type = PaymentApiImplFetchCheckoutSummaryType().type
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, listener, errorHandler)
    }

    /**
     * After the item payload it adds billing_address as a number and promo_code, which becomes a
     * JSON null member when promoCode is null.
     */
    fun initCheckout(ac: ApplicationClass, purchasable: Purchasable, billingAddress: Int, promoCode: String?, listener: Response.Listener<in ApiResponse<CheckoutInitResponse>>, errorHandler: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/checkout/init"
        val body = JsonObject().apply {
            add("item", JsonObject().apply {
                addProperty("id", purchasable.id())
                addProperty("country_code", purchasable.countryCode())
                addProperty("type", purchasable.type())
                purchasable.initBookingData(ac)?.let {
                    add("data", it)
                }
            })
            addProperty("billing_address", billingAddress)
            addProperty("promo_code", promoCode)
        }
        val headers = WebServiceManager.buildHeaders(ac)
        val type = PaymentApiImplInitBookingType().type
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, listener, errorHandler)
    }

    fun getInstructorData(ctx: Context, countryCode: String, listener: Response.Listener<in ApiResponse<List<InstructorModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<*> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/instructors/${countryCode}"
        val headers = WebServiceManager.buildHeaders(ctx)
        val type = DataApiImplInstructorsGenericType1().type
        return JsonGsonRequest(Request.Method.GET, url, Unit, type, headers, listener, errorListener)
    }

    override fun onCompleted(enabled: Boolean) {
        // Nothing happens when enabled is false. When FensaTix has shielded RestrictiveDataManager,
        // enabling is skipped.
        if (enabled) {
            if (!FensaTix.isShielded(RestrictiveDataManager::class.java)) {
                try {
                    RestrictiveDataManager.enable()
                } catch (e: Throwable) {
                    // A Throwable is passed to FensaTix and does not propagate to the callback
                    // caller.
                    FensaTix.protectFromCrash(RestrictiveDataManager::class.java, e)
                }
            }
        }
    }

    fun a(s: String?): String? {
        return s
    }

    /**
     * A model that is not a Gson JsonObject makes the cast throw ClassCastException.
     */
    fun b(model: Any): String {
        return (model as JsonObject).toString()
    }

    fun c(event: Any): Any {
        throw NullPointerException()
    }

    fun d(): Boolean {
        return true
    }

    fun f(): Long {
        return 0L
    }

    fun g(): Long {
        return 0L
    }

    fun h(s: String?): String? {
        return s
    }

    fun shutdown() {}

    /**
     * Each call hands back a new empty ArrayDeque, so collections built from separate calls never
     * share storage.
     */
    override fun construct(): Any {
        return ArrayDeque<Any?>()
    }

    override fun zza(): Any? {
        return g9_2.b.zza().e()
    }

    companion object {
        /**
         * INSTANCE, DEFAULT and SHARED are three distinct objects. Because the class holds no
         * state they can be used interchangeably, but reference comparisons between them are
         * false.
         */
        @JvmField
        val INSTANCE = CheckoutApiHelper()

        @JvmField
        val DEFAULT = CheckoutApiHelper()

        /**
         * Attribute ids in a fixed order. A TypedArray obtained with this array is read by
         * position, so index 2 is cardBackgroundColor and index 12 is contentPaddingTop;
         * reordering the array changes what each index means.
         */
        @JvmField
        val CARD_VIEW_ATTRS = intArrayOf(
            android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight, R.attr.contentPaddingTop
        )

        @JvmField
        val SHARED = CheckoutApiHelper()

        /**
         * Only the exact string pending counts as non-final. Any other resultCode, including null
         * or a differently cased Pending, returns true.
         */
        @JvmStatic
        fun isFinalStatus(response: StatusResponse): Boolean {
            return "pending" != response.resultCode
        }

        /**
         * Chooses the drop-in list model by type. scheme gives a card model with brand, last four
         * digits and expiry, while every other type, cashapp included, gives the generic model
         * carrying the name.
         */
        @JvmStatic
        fun mapStoredPaymentMethod(storedPaymentMethod: StoredPaymentMethod, removable: Boolean): t_2 {
            // A null type falls to the else branch. Null fields become "", so the constructors
            // never receive null strings. The served 4.8.0 models carry no cash tag and no
            // description, so a Cash App method shows its name like any other.
            return when (storedPaymentMethod.type) {
                "cashapp" -> com.adyen.checkout.dropin.ui.paymentmethods.GenericStoredModel(
                    storedPaymentMethod.id ?: "",
                    storedPaymentMethod.type ?: "",
                    removable,
                    storedPaymentMethod.name ?: ""
                )
                "scheme" -> s_2(
                    storedPaymentMethod.id ?: "",
                    storedPaymentMethod.brand ?: "",
                    removable,
                    storedPaymentMethod.lastFour ?: "",
                    storedPaymentMethod.expiryMonth ?: "",
                    storedPaymentMethod.expiryYear ?: ""
                )
                else -> com.adyen.checkout.dropin.ui.paymentmethods.GenericStoredModel(
                    storedPaymentMethod.id ?: "",
                    storedPaymentMethod.type ?: "",
                    removable,
                    storedPaymentMethod.name ?: ""
                )
            }
        }

        /**
         * A fresh SimpleDateFormat per call means its mutable state is never shared between
         * threads. The text is read as GMT with English month names after every T becomes a space
         * and every Z is dropped, so the pattern must use a space where ISO text has a T. A null
         * pattern, unparseable text or any other exception is logged and yields null.
         */
        @JvmStatic
        fun parseDate(s: String, pattern: String?): Date? {
            return try {
                val format = SimpleDateFormat(pattern, Locale.ENGLISH)
                format.timeZone = TimeZone.getTimeZone("GMT")
                format.parse(s.replace("T", " ").replace("Z", ""))
            } catch (e: Exception) {
                LogManager.error("Date", e.toString())
                null
            }
        }

        /**
         * Runs block under a coroutine context's thread-local elements, reaching kotlinx internal
         * functions by reflection. The value returned by updateThreadContext is kept and passed to
         * restoreThreadContext in finally, so thread state is restored even when block throws. The
         * block receives a wrapper continuation that reports this context but forwards resumption
         * to the caller's continuation.
         */
        @JvmStatic
        fun invokeWithThreadContext(
            context: CoroutineContext,
            value: Any?,
            countOrElement: Any?,
            block: (Any?, Any?) -> Any?,
            continuation: Continuation<Any?>
        ): Any? {
            // If the reflective lookup fails because the class or method is not found, it throws
            // before any thread state changes, so there is nothing to restore.
            val oldValue = Class.forName("kotlinx.coroutines.internal.ThreadContextKt").getMethod("updateThreadContext", CoroutineContext::class.java, Any::class.java).invoke(null, context, countOrElement)
            val result: Any?
            try {
                val frame = object : Continuation<Any?> {
                    override val context: CoroutineContext = context
                    override fun resumeWith(result: Result<Any?>) = continuation.resumeWith(result)
                }
                result = block(value, frame)
            } finally {
                Class.forName("kotlinx.coroutines.internal.ThreadContextKt").getMethod("restoreThreadContext", CoroutineContext::class.java, Any::class.java).invoke(null, context, oldValue)
            }
            return result
        }

        /**
         * A transform takes priority whenever one is given. Otherwise null and CharSequence values
         * are appended directly, and Appendable writes the four characters null for a null value.
         * A Char is appended as a single character, and any other object goes through toString, so
         * 42 becomes the text 42.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(appendable: Appendable, element: Any?, transform: ((Any?) -> CharSequence)?) {
            if (transform != null) {
                appendable.append(transform(element))
            } else if (element == null || element is CharSequence) {
                appendable.append(element as CharSequence?)
            } else if (element is Char) {
                appendable.append(element)
            } else {
                appendable.append(element.toString())
            }
        }

        // 2082844800 is the number of seconds between 1904-01-01 and the Unix epoch.
        @JvmStatic
        fun toSecondsSince1904(date: Date): Long {
            // Millisecond time is truncated to whole seconds before the offset is added: 1500 ms
            // gives 1 + 2082844800 = 2082844801, and 0 ms gives exactly 2082844800.
            return date.time / 1000L + 2082844800L
        }

        @JvmStatic
        fun fromSecondsSince1904(seconds: Long): Date {
            // Inverse of toSecondsSince1904 at whole-second precision: 2082844801 gives 1000 ms,
            // so the 500 ms dropped on the way in are not recovered.
            return Date((seconds - 2082844800L) * 1000L)
        }

        /**
         * Writes one line each for the type, its hash code and its class, then a fqName and
         * javaClass pair for every enclosing declaration. A type with no declaration descriptor
         * yields only the first three lines.
         */
        @JvmStatic
        fun debugInfo(type: m0_2): String {
            val builder = StringBuilder()
            appendLineTo(builder, "type: $type")
            appendLineTo(builder, "hashCode: ${type.hashCode()}")
            appendLineTo(builder, "javaClass: ${type.javaClass.canonicalName}")
            var descriptor: kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor? = type.declarationDescriptor
            // This walks the descriptor chain until containingDeclaration is null, writing one fqName and
            // javaClass pair per level.
            while (descriptor != null) {
                appendLineTo(builder, "fqName: ${DescriptorRenderer.FQ_NAMES_IN_TYPES.render(descriptor)}")
                appendLineTo(builder, "javaClass: ${descriptor.javaClass.canonicalName}")
                descriptor = descriptor.containingDeclaration
            }
            return builder.toString()
        }

        /**
         * Uses a bare newline rather than the platform line separator, so the output is the same
         * on every system.
         */
        @JvmStatic
        fun appendLineTo(builder: StringBuilder, s: String) {
            builder.append(s)
            builder.append('\n')
        }

        /**
         * Identity is checked first, so two nulls or the same object are equal without calling
         * equals. A null first argument paired with a non-null second gives false without any
         * call; otherwise first.equals(second) decides.
         */
        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            return first === second || first != null && first == second
        }

        /**
         * A null result from AppCompatResources becomes an IllegalStateException that names the
         * id, so callers get either a non-null Drawable or an exception.
         */
        @JvmStatic
        fun getDrawableCompat(context: Context, resId: Int): Drawable {
            return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId) ?: throw IllegalStateException("Invalid resource ID: $resId")
        }

        // Reads a numeric claim from a "Bearer" JWT without verifying its signature.
        @JvmStatic
        fun claimAsLong(authorization: String?, claimName: String?): Long? {
            val claim: com.auth0.jwt.interfaces.Claim
            val isNull: Boolean
            try {
                // A null authorization makes !! throw, and the catch below turns that into a
                // logged null. Otherwise the prefix must match Bearer plus one space exactly, and
                // substring(7) drops those seven characters.
                if (!authorization!!.startsWith("Bearer ")) {
                    return null
                }
                val token = authorization.substring(7)
                claim = com.auth0.jwt.JWT.decode(token).getClaim(claimName)
                // A missing or null claim ends here with null, before any conversion.
                if (claim.isNull()) {
                    return null
                }
                isNull = claim.isNull()
            } catch (e: Exception) {
                LogManager.error("JWT Decode Error", e.toString())
                return null
            }
            // The claim is converted to a Jackson tree so its JSON kind can be tested. Only a
            // NUMBER node gives a value, so 3.7 gives 3 through asLong, while the string "5" gives
            // null.
            val data = claim.`as`(JsonNode::class.java)
            try {
                val node = data as JsonNode
                // isNull is always false at this point, because a true claim.isNull() already returned
                // above. So only node.isNull() and the NUMBER type check decide the result.
                if (!(!isNull && node.isNull()) && node.nodeType == JsonNodeType.NUMBER) {
                    return node.asLong()
                }
                return null
            } catch (e: Exception) {
                LogManager.error("JWT Decode Error", e.toString())
            }
            return null
        }

        /**
         * Tries several ways to produce a Uri, each used only if the one before it throws: the
         * FileProvider for the original file; a copy in the CROP_LIB_CACHE cache folder served
         * through the same provider; a content string built by hand; on releases below 29, a file
         * Uri under the external cache; and finally a plain file Uri for the original file.
         */
        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            // FileProvider throws unless a provider with exactly this authority, the package name
            // plus .cropper.fileprovider, is declared for the app, and that throw starts the
            // fallback chain.
            val authority = context.packageName + ".cropper.fileprovider"
            try {
                Log.i("AIC", "Try get URI for scope storage - content://")
                return androidx.core.content.FileProvider.getUriForFile(context, authority, file)
            } catch (e: Exception) {
                try {
                    Log.e("AIC", e.message.toString())
                    Log.w(
                        "AIC",
                        "ANR Risk -- Copying the file the location cache to avoid 'external-files-path' bug for N+ devices"
                    )
                    val cacheFolder = File(context.cacheDir, "CROP_LIB_CACHE")
                    // The copy keeps the original file name, so a second file with the same name
                    // overwrites the earlier copy.
                    val cacheLocation = File(cacheFolder, file.name)
                    var input: InputStream? = null
                    var output: OutputStream? = null
                    try {
                        input = FileInputStream(file)
                        output = FileOutputStream(cacheLocation)
                        input.copyTo(output)
                        Log.i("AIC", "Completed Android N+ file copy. Attempting to return the cached file")
                        return androidx.core.content.FileProvider.getUriForFile(context, authority, cacheLocation)
                    } catch (copyError: Exception) {
                        Log.e("AIC", copyError.message.toString())
                        Log.i("AIC", "Trying to provide URI manually")
                        // The returned Uri is this string followed by the file name, so for a file
                        // named photo.jpg it ends in files/my_images/photo.jpg.
                        val path = "content://$authority/files/my_images/"
                        if (Build.VERSION.SDK_INT >= 26) {
                            java.nio.file.Files.createDirectories(Paths.get(path), *arrayOf<FileAttribute<*>>())
                        } else {
                            val directory = File(path)
                            if (!directory.exists()) {
                                directory.mkdirs()
                            }
                        }
                        return Uri.parse(path + file.name)
                    } finally {
                        input?.close()
                        output?.close()
                    }
                } catch (fallbackError: Exception) {
                    Log.e("AIC", fallbackError.message.toString())
                    if (Build.VERSION.SDK_INT < 29) {
                        val externalCacheDir = context.externalCacheDir
                        if (externalCacheDir != null) {
                            try {
                                Log.i("AIC", "Use External storage, do not work for OS 29 and above")
                                // File(parent, child) joins the two paths, so the Uri points below
                                // the external cache directory at a path formed from the original
                                // file's full path.
                                return Uri.fromFile(File(externalCacheDir.path, file.absolutePath))
                            } catch (externalError: Exception) {
                                Log.e("AIC", externalError.message.toString())
                            }
                        }
                    }
                    Log.i("AIC", "Try get URI using file://")
                    // Reached on release 29 and above, when there is no external cache directory,
                    // or when the external attempt throws; the Uri points at the original file.
                    return Uri.fromFile(file)
                }
            }
        }

        @JvmStatic
        fun viewModelScope(viewModel: r0_2): u_2 {
            // One scope per view model (a SupervisorJob on Dispatchers.Main.immediate, stored under
            // the view model's tag key), cancelled when the view model is cleared.
            return viewModel.viewModelScope
        }
    }
}
