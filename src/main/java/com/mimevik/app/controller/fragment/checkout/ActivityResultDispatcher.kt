/*
 * Routes one ActivityResult callback to one of three fragments, chosen by the kind given at
 * construction: 0 handles the payment drop-in return for CheckoutFragment, 1 handles a launched
 * activity's return for ClassDetailsFragment, and any other value handles a picked file for
 * SendFeedbackFragment. The fragment field is cast to the matching type on every call, so a
 * dispatcher built with a kind that doesn't match its fragment throws ClassCastException. In the
 * checkout path the result's extras are first turned into a DropInResult, imported as k_2. That
 * outcome then decides whether to log a purchase and close the activity, show an error dialog or
 * cancel the checkout session.
 */
package com.mimevik.app.controller.fragment.checkout

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import com.adyen.checkout.dropin.DropInResult as k_2
import java.lang.reflect.Type

class ActivityResultDispatcher(
    val fragment: BackableNamedFragment,
    val kind: Int
) : ActivityResultCallback<ActivityResult> {

    /**
     * Nothing is returned to the caller; every effect goes through the fragment, its activity or
     * its view model.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val checkoutFragment = fragment as CheckoutFragment
                val activityResult = result as ActivityResult
                // Map the drop-in activity result to a payment outcome
                val resultData: Intent? = activityResult.data
                // Only two shapes give a result: resultCode 0 (RESULT_CANCELED) with an
                // error_reason extra, or resultCode -1 (RESULT_OK) with a payment_result extra.
                // Any other code, a missing extra or null data gives null, and the let block below
                // is skipped.
                val paymentResult: k_2? = if (resultData != null) {
                    val resultCode = activityResult.resultCode
                    if (resultCode == 0 && resultData.hasExtra("error_reason")) {
                        val errorReason = resultData.getStringExtra("error_reason")
                        // A null error_reason compares as an empty string, so it becomes
                        // Error(null), not CancelledByUser. For example, reason "Canceled by user"
                        // gives CancelledByUser, while reason "Timeout" gives Error("Timeout").
                        if ((errorReason ?: "") == "Canceled by user") k_2.CancelledByUser() else k_2.Error(errorReason)
                    } else if (resultCode == -1 && resultData.hasExtra("payment_result")) {
                        // If the payment_result extra can't be read as a string, it becomes an
                        // empty string, which the success branch below accepts.
                        k_2.Finished(resultData.getStringExtra("payment_result") ?: "")
                    } else {
                        null
                    }
                } else {
                    null
                }
                paymentResult?.let { finishedResult ->
                    when (finishedResult) {
                        is k_2.Finished -> {
                            // An empty payload means the payment went through
                            if (finishedResult.result.isEmpty()) {
                                // The purchase event is logged only while the fragment has an
                                // activity; setResult and finish below fetch the activity again
                                // and are skipped the same way.
                                val activity: FragmentActivity? = checkoutFragment.activity
                                if (activity != null) {
                                    val purchasable: Purchasable? = checkoutFragment.purchasable
                                    // With no purchasable, the start time falls back to 0 and
                                    // every bundle value taken from the purchasable is null.
                                    val startTime: Long = purchasable?.startTime() ?: 0L
                                    val timeZone: String? = purchasable?.club(activity)?.timezone
                                    val formatClassTimeWithTimeZoneForAnalytics: String = androidx.activity.r.U0(activity, timeZone, startTime)
                                    val activity1: FragmentActivity? = checkoutFragment.getActivity()
                                    if (activity1 != null) {
                                        // Coupon, tax and total are the view model's current
                                        // LiveData values; a missing view model or unset value
                                        // gives a null coupon and 0.0 for tax and value.
                                        val bundle: Bundle = Bundle().apply {
                                            putString("coupon", checkoutFragment.viewModel?.currentPromoCode?.value as String?)
                                            putString("currency", UiUtils.getCurrencyCode2(activity, purchasable?.countryCode()))
                                            putDouble("tax", (checkoutFragment.viewModel?.taxAmount?.value as Double?) ?: 0.0)
                                            putDouble("value", (checkoutFragment.viewModel?.totalPrice?.value as Double?) ?: 0.0)
                                            putString("country_code", purchasable?.countryCode())
                                            putString("class_name", purchasable?.name())
                                            putString("club_name", purchasable?.club(activity)?.name)
                                            putString("time_class", formatClassTimeWithTimeZoneForAnalytics)
                                        }
                                        kotlin.jvm.internal.k_2.b1(activity1, "purchase", bundle)
                                    }
                                }
                                val activity2: FragmentActivity? = checkoutFragment.getActivity()
                                if (activity2 != null) {
                                    // RESULT_OK (-1) is set before finish() so the activity that
                                    // launched this one receives the success result.
                                    activity2.setResult(-1, Intent())
                                }
                                val activity3: FragmentActivity? = checkoutFragment.getActivity()
                                if (activity3 != null) {
                                    activity3.finish()
                                    return
                                }
                                return
                            }
                            // A non-empty payload is read as a JSON API error body.
                            val message: String = finishedResult.result
                            val type: Type = object : TypeToken<VolleyUtil.ApiErrorViewModel>() {}.type
                            var apiError: VolleyUtil.ApiErrorViewModel? = null
                            // When fromJson gives null, a generic error built from the
                            // error_try_again string is used, so the dialog always has a message.
                            val parsedError: VolleyUtil.ApiErrorViewModel? = DeserializerImpl.fromJson(message, type) as VolleyUtil.ApiErrorViewModel?
                            if (parsedError != null) {
                                apiError = parsedError
                            } else {
                                val string: String = checkoutFragment.getString(R.string.error_try_again)
                                apiError = VolleyUtil.ApiErrorViewModel(errorSource = "OP", errorMessage = string, errorSubtitle = "error_try_again")
                            }
                            val activity4: FragmentActivity? = checkoutFragment.getActivity()
                            if (activity4 != null) {
                                ApiErrorDialog(activity4, apiError).show()
                                return
                            }
                            return
                        }
                        is k_2.Error, is k_2.CancelledByUser -> {
                            // A drop-in error and a user cancel end the same way: the session is
                            // cancelled through the view model, or nothing happens if it is null.
                            val checkoutFragmentViewModel: CheckoutFragmentViewModel? = checkoutFragment.viewModel
                            if (checkoutFragmentViewModel != null) {
                                checkoutFragmentViewModel.cancelCheckoutSession()
                                return
                            }
                            return
                        }
                        else -> return
                    }
                }
                return
            }
            1 -> {
                val classDetailsFragment = fragment as ClassDetailsFragment
                val activityResult = result as ActivityResult
                // Only RESULT_OK (-1) counts; any other code leaves the fragment unchanged.
                if (activityResult.resultCode != -1) {
                    return
                }
                // A null classModel counts as not hard-bookable, so the tracked event is then
                // class_saved.
                classDetailsFragment.needsReload = true
                val classModel: ClassModel? = classDetailsFragment.classModel
                classDetailsFragment.trackEvent(if (classModel != null && classModel.isHardbookable) "class_booked" else "class_saved")
                classDetailsFragment.openClub()
                return
            }
            else -> {
                val sendFeedbackFragment = fragment as SendFeedbackFragment
                val activityResult = result as ActivityResult
                // The picked file's Uri comes from the result Intent's data, and only RESULT_OK
                // with a non-null intent goes further.
                if (activityResult.resultCode == -1) {
                    val intent: Intent? = activityResult.data
                    if (intent != null) {
                        val data: Uri = intent.data!!
                        val fileSize = sendFeedbackFragment.getFileSize(data)
                        // Attachments are limited to 2 MB
                        if (fileSize > 2097152L) {
                            // The check is strictly greater than, so a file of exactly 2097152
                            // bytes is accepted. A larger file only shows a short toast (length 0)
                            // and leaves the attachment unchanged.
                            Toast.makeText(sendFeedbackFragment.getContext(), "File too big", 0).show()
                        } else {
                            val moreTabSendFeedbackViewModel: MoreTabSendFeedbackViewModel? = sendFeedbackFragment.viewModel
                            if (moreTabSendFeedbackViewModel != null) {
                                moreTabSendFeedbackViewModel.attachmentUpdate(data)
                                return
                            }
                            return
                        }
                    }
                    return
                }
                return
            }
        }
    }
}
