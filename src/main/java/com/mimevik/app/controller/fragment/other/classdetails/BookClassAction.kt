/*
 * Starts booking a class from the details screen. A class that is not purchasable is handed to the
 * fragment's free-booking path. A purchasable class either goes straight to checkout, when the
 * checkout-timer feature flag is off, or is first reserved on the server, with checkout launched
 * from the reservation response. On the reserving path the action changes shared fragment state
 * before the request goes out: it raises the loading bar, sets isReserving, refreshes the action
 * area and disables actions.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.ui.LoadingBar
import com.google.gson.Gson

/**
 * Purchasability is read from the constructor's model, but the reservation and checkout use
 * fragment.classModel, which is read at invoke time.
 */
internal class BookClassAction(private val fragment: ClassDetailsFragment, private val model: ClassModel) : () -> Unit {
    override fun invoke() {
        if (!model.isPurchasable) {
            fragment.bookForFree()
            return
        }

        // Any of these three lookups returning null ends the action silently, with no loading
        // shown and no request sent.
        val classModel = fragment.classModel ?: return
        val safeClass = classModel.purchasable() ?: return
        val safeActivity = fragment.activity as? HomeActivity ?: return
        val startCheckoutAction = CheckoutLaunchAction(fragment, safeActivity, safeClass)
        val context = fragment.context

        if (context != null) {
            // Starts as disabled, so any exception while reading or parsing the setting leads to
            // direct checkout.
            var checkoutTimerSetting = FeatureFlagSettingModel(false)
            try {
                val json = SettingManager.getSettingValue(context, SettingManager.SETTINGS.FF_CHECKOUT_TIMER, null, null, null)
                checkoutTimerSetting = Gson().fromJson(json, FeatureFlagSettingModel::class.java)
            } catch (e: Exception) {
                // A missing or malformed setting keeps the disabled default
            }
            val isFfCheckoutTimerUnavailable = !checkoutTimerSetting.enabled

            // With the flag off, checkout starts with a null reservation and no server request is
            // made.
            if (isFfCheckoutTimerUnavailable) {
                startCheckoutAction.invoke(null)
                return
            }
        }

        // Reached when the flag is enabled, and also when context is null, since the flag check is
        // then skipped entirely.
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.incrementLoading()
        fragment.resetRefreshState()

        // The flag is set before refreshActionArea so the refreshed UI shows the reserving state.
        fragment.isReserving = true
        fragment.refreshActionArea(safeActivity, classModel)
        fragment.disableActions()

        fragment.logInfo("reserve: try reserve")
        fragment.trackEvent("class_try_reserve")

        // On success the response is cast to ReserveClassResponse? and passed to checkout, so a
        // null response reaches checkout as null.
        safeActivity.getRequestQueue().add(WebServiceManager.getApi().classApi.reserveForPayment(
                safeActivity,
                classModel,
                BookingSuccessListener(fragment, safeActivity, classModel) { startCheckoutAction(it as ReserveClassResponse?) },
                ReserveBookingErrorListener(fragment, safeActivity, classModel)
        ))
    }
}
