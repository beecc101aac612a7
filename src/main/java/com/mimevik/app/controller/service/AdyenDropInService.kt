/*
 * Backs the Adyen drop-in payment flow by sending payment and payment-details calls to the app's
 * checkout API and turning each reply into a drop-in result. Both override methods build a Volley
 * request whose listener and error listener are the same RequestFuture. They enqueue it on the
 * VolleySingleton queue, broadcast a local "sent" intent, then block in awaitPaymentResult. Every
 * failure path broadcasts "adyen_request_failed" and finishes with JSON of an error model built by
 * createErrorResult or VolleyUtil.
 */
package com.mimevik.app.controller.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.dropin.service.DropInService as c_2
import com.adyen.checkout.dropin.service.DropInServiceResult as g_2
import com.adyen.checkout.redirect.RedirectComponent
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.CheckoutPayResponse
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject

class AdyenDropInService : c_2() {
    override fun makeDetailsCall(oDetails: JSONObject): g_2 {
        // Passing the future as both listeners means it completes on success and on error, so
        // awaitPaymentResult sees either the response or the wrapped VolleyError.
        val oFuture = RequestFuture.newFuture<CheckoutPayResponse>()
        val oCheckoutAPI = WebServiceManager.api.checkoutApi()
        val oRequest =
            oCheckoutAPI.submitPaymentDetails(applicationContext, oDetails, oFuture, oFuture)

        VolleySingleton.getInstance(this).requestQueue.add(oRequest)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("adyen_details_request_sent"))

        return awaitPaymentResult(oFuture)
    }

    override fun makePaymentsCall(oPaymentComponentData: JSONObject): g_2 {

        val oFuture = RequestFuture.newFuture<CheckoutPayResponse>()
        // The return URL lets redirect-based payment methods come back into the app.
        val oReturnUrl = RedirectComponent.getReturnUrl(applicationContext)
        val oCheckoutAPI = WebServiceManager.api.checkoutApi()
        val oRequest =
            oCheckoutAPI
                .submitPayment(applicationContext, oReturnUrl, oPaymentComponentData,oFuture, oFuture)

        VolleySingleton.getInstance(this).requestQueue.add(oRequest)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("adyen_payment_request_sent"))

        return awaitPaymentResult(oFuture)
    }

    /**
     * Blocks the calling thread for up to 30 seconds. A response whose data holds "action" becomes
     * an Action result, and data without it finishes with an empty string. A null response or null
     * data falls through to the generic error at the end.
     */
    fun awaitPaymentResult(oFuture: RequestFuture<CheckoutPayResponse>): g_2 {
        try {
            val paymentDetailsResponse: CheckoutPayResponse? =
                oFuture.get(30, TimeUnit.SECONDS)

            paymentDetailsResponse?.data?.let { data ->
                if (data.containsKey("action")) {
                    // The map entry is serialized back to JSON so that Adyen's Action serializer
                    // can parse it; a parse failure lands in the generic Exception catch.
                    val oAction = Action.SERIALIZER.deserialize(JSONObject(DeserializerImpl.toJson(data["action"])))

                    return g_2.Action(oAction)
                }
                return g_2.Finished("")
            }
        } catch (e: InterruptedException) {
            val errorMessage = getString(R.string.app_network_error_interruption)
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("adyen_request_failed"))
            return g_2.Finished(DeserializerImpl.toJson(createErrorResult("app_network_error_interruption",errorMessage)))
        } catch (e: TimeoutException) {
            val errorMessage = getString(R.string.app_network_error_timeout)
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("adyen_request_failed"))
            return g_2.Finished(DeserializerImpl.toJson(createErrorResult("app_network_error_timeout",errorMessage)))
        } catch (e: ExecutionException) {
            // Volley failures arrive wrapped in ExecutionException. A VolleyError cause is turned
            // into the API's own error model, and any other cause gets the generic retry message.
            val oError = e.cause as? VolleyError
            val oErrorResult =
                oError?.let { VolleyUtil.buildErrorViewModel(applicationContext, it, object : TypeToken<ApiErrorResponse>() {}.type) }
                    ?: createErrorResult("error_try_again",getString(R.string.error_try_again))

            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("adyen_request_failed"))
            return g_2.Finished(DeserializerImpl.toJson(oErrorResult))
        } catch (e: Exception) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("adyen_request_failed"))
            val errorMessage = getString(R.string.error_try_again)
            return g_2.Finished(DeserializerImpl.toJson(createErrorResult("error_try_again",errorMessage)))
        }

        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("adyen_request_failed"))
        return g_2.Finished(DeserializerImpl.toJson(createErrorResult("error_try_again",getString(R.string.error_try_again))))
    }

    companion object {
        /**
         * Builds the error model used by every local failure: the source is fixed to "OP", the
         * message key goes into errorSubtitle and the localized text into errorMessage. For
         * example, ("error_try_again", text) gives the subtitle "error_try_again".
         */
        @JvmStatic
        fun createErrorResult(oType: String, oMessage: String): VolleyUtil.ApiErrorViewModel {
            return VolleyUtil.ApiErrorViewModel(errorSource = "OP", errorMessage = oMessage, errorSubtitle = oType)
        }

    }
}
