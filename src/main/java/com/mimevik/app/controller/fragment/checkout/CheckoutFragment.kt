/*
 * Runs the checkout screen for one Purchasable read from the fragment arguments. onCreate checks
 * it and closes the host activity when it is missing or its price() is -1.0; otherwise it
 * registers local broadcast receivers that pause and resume the activity's timer. onCreateView
 * builds a fragment-scoped CheckoutFragmentViewModel, binds each of its LiveData fields to one of
 * the small indexed observer classes, passes it the purchasable and starts the billing-address and
 * summary loads. onViewCreated and onViewStateRestored then attach button actions and promo-code
 * listeners to the inflated layout. The receivers last from onCreate to onDestroy, while the
 * observers follow the view lifecycle.
 */
package com.mimevik.app.controller.fragment.checkout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.activity.embeddedwebview.ViewModelActionObserver
import com.mimevik.app.controller.dialog.bookingreservationexpired.BookingReservationExpiredDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.SpaceStrippingTextWatcher
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText

/**
 * viewModel and purchasable stay null until onCreateView and onCreate set them, and every use
 * below goes through ?., so a checkout that was closed early does nothing more.
 */
class CheckoutFragment : BackableNamedFragment() {
    override val analyticsName = Analytics.Screen.CHECKOUT
    var viewModel: CheckoutFragmentViewModel? = null
    var purchasable: Purchasable? = null
    /**
     * Registered in onCreate because the Activity Result API only accepts registration before the
     * fragment is started; reading it before then would throw.
     */
    lateinit var dropInResultLauncher: ActivityResultLauncher<Intent>

    companion object {
        // Shows the reservation-expired dialog once the activity asks to leave checkout
        @JvmStatic
        fun bookingExpiredObserver(parentActivity: CheckoutActivity, fragment: CheckoutFragment, exit: Boolean) {
            // Only a true value acts; false leaves the screen unchanged, and finishing the
            // activity waits for the dialog's callback instead of happening here.
            if (exit) {
                BookingReservationExpiredDialog(parentActivity) {
                    parentActivity.finish()
                }.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the validity check below, so the launcher exists even when the
        // fragment closes its activity right away.
        dropInResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultDispatcher(this, 0))
        // A missing argument and a purchasable whose price() is -1.0 both end up null here, and
        // takeIf is what turns the -1.0 case into the finish below.
        val purchasable = arguments
            ?.let { UiUtils.getSerializableCompat(it, "purchasable", Purchasable::class.java) }
            ?.takeIf { it.price() != -1.0 }
        if (purchasable == null) {
            activity?.finish()
            // Returning here skips the receiver registration, so onDestroy's unregister calls run
            // inside its try block for receivers that were never added.
            return
        }
        this.purchasable = purchasable
        activity?.let {
            androidx.navigation.fragment.c_2.w(it, null, "selected_billing_address")
        }
        // pauseReceiver listens for two actions and resumeReceiver for one; both are property
        // initializers run at construction, so they already exist here. An exception is only
        // printed, and checkout then continues without timer pausing.
        try {
            context?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(pauseReceiver, IntentFilter("adyen_details_request_sent"))
                LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(pauseReceiver, IntentFilter("adyen_payment_request_sent"))
                LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(resumeReceiver, IntentFilter("adyen_request_failed"))
            }
        }
        catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // With no application attached no view model is created, and every later viewModel?. call
        // is skipped.
        activity?.application?.let {
            val viewModelFactory = LokaliseAwareViewModelFactory(
                it,
                VolleySingleton.getInstance(it).requestQueue,
                resources
            )
            // Scoped to this fragment, so the same instance returns when the view is recreated.
            // Each LiveData is paired with an observer class plus an index that picks a branch
            // inside it: CheckoutObserver with 0 writes textDiscountedPrice, with 1 hands a
            // VolleyError to VolleyUtil.handleError, with 2 sets loader visibility. Using
            // viewLifecycleOwner drops these bindings when the view is destroyed, and LiveData
            // delivers only once that lifecycle is started, so observers find fragment.view
            // inflated.
            viewModel = ViewModelProvider(this, viewModelFactory).get(CheckoutFragmentViewModel::class.java).apply {
                this.loadBillingAddressesError.observe(viewLifecycleOwner, CheckoutMessageObserver(this@CheckoutFragment, 0))
                this.loadBookingSummaryError.observe(viewLifecycleOwner, CheckoutErrorObserver(this@CheckoutFragment, 0))
                this.initBookingError.observe(viewLifecycleOwner, CheckoutObserver(this@CheckoutFragment, 1))
                this.verifyPromoCodeError.observe(viewLifecycleOwner, CheckoutErrorObserver2(this@CheckoutFragment, 2))
                this.dropInData.observe(viewLifecycleOwner, CheckoutPaymentObserver(this@CheckoutFragment, 2))
                this.bookingDone.observe(viewLifecycleOwner, CheckoutSubtotalObserver(this@CheckoutFragment, 2))
                this.showLoader.observe(viewLifecycleOwner, CheckoutObserver(this@CheckoutFragment, 2))
                this.animateLayout.observe(viewLifecycleOwner, CheckoutViewObserver(this@CheckoutFragment, 2))
                this.classDateText.observe(viewLifecycleOwner, CheckoutTextObserver(this@CheckoutFragment, 2))
                this.classNameText.observe(viewLifecycleOwner, CheckoutErrorObserver(this@CheckoutFragment, 2))
                this.classClub.observe(viewLifecycleOwner, CheckoutLiveDataObserver2(this@CheckoutFragment, 0))
                this.billingAddressText.observe(viewLifecycleOwner, CheckoutVisibilityObserver2(this@CheckoutFragment, 0))
                this.billingAddressTextColor.observe(viewLifecycleOwner, CheckoutTextObserver2(this@CheckoutFragment, 0))
                this.summaryViewVisibility.observe(viewLifecycleOwner, CheckoutTotalsObserver(this@CheckoutFragment, 0))
                this.showDiscount.observe(viewLifecycleOwner, CheckoutErrorObserver2(this@CheckoutFragment, 0))
                this.textPriceText.observe(viewLifecycleOwner, CheckoutPaymentObserver(this@CheckoutFragment, 0))
                this.textSubtotalText.observe(viewLifecycleOwner, CheckoutSubtotalObserver(this@CheckoutFragment, 0))
                this.totalDiscountedPriceText.observe(viewLifecycleOwner, CheckoutObserver(this@CheckoutFragment, 0))
                this.totalDiscountedPriceTextVisibility.observe(viewLifecycleOwner, CheckoutViewObserver(this@CheckoutFragment, 0))
                this.taxAmountText.observe(viewLifecycleOwner, CheckoutTextObserver(this@CheckoutFragment, 0))
                this.taxLayoutVisibility.observe(viewLifecycleOwner, CheckoutVisibilityObserver(this@CheckoutFragment, 0))
                this.scpwdDiscountText.observe(viewLifecycleOwner, CheckoutScpwdObserver(this@CheckoutFragment, 0))
                this.scpwdDiscountLayoutVisibility.observe(viewLifecycleOwner, CheckoutMessageObserver(this@CheckoutFragment, 1))
                this.taxExemptionText.observe(viewLifecycleOwner, CheckoutLiveDataObserver2(this@CheckoutFragment, 1))
                this.taxExemptionLayoutVisibility.observe(viewLifecycleOwner, CheckoutVisibilityObserver2(this@CheckoutFragment, 1))
                this.discountText.observe(viewLifecycleOwner, CheckoutTextObserver2(this@CheckoutFragment, 1))
                this.discountLayoutVisibility.observe(viewLifecycleOwner, CheckoutTotalsObserver(this@CheckoutFragment, 1))
                this.currentPromoCodeTextTitle.observe(viewLifecycleOwner, CheckoutErrorObserver2(this@CheckoutFragment, 1))
                this.currentPromoCodeLayoutVisibility.observe(viewLifecycleOwner, CheckoutPaymentObserver(this@CheckoutFragment, 1))
                this.initBookingButtonEnabled.observe(viewLifecycleOwner, CheckoutSubtotalObserver(this@CheckoutFragment, 1))
                this.initBookingButtonText.observe(viewLifecycleOwner, CheckoutViewObserver(this@CheckoutFragment, 1))
                this.addPromoCodeButtonEnabled.observe(viewLifecycleOwner, CheckoutTextObserver(this@CheckoutFragment, 1))
                this.addPromoCodeButtonVisibility.observe(viewLifecycleOwner, CheckoutErrorObserver(this@CheckoutFragment, 1))
                this.removePromoCodeButtonVisibility.observe(viewLifecycleOwner, CheckoutVisibilityObserver(this@CheckoutFragment, 1))
                this.promoCodeFieldEnabled.observe(viewLifecycleOwner, CheckoutScpwdObserver(this@CheckoutFragment, 1))
                this.promoCodeFieldMessageText.observe(viewLifecycleOwner, CheckoutMessageObserver(this@CheckoutFragment, 2))
                this.promoCodeFieldMessageColor.observe(viewLifecycleOwner, CheckoutLiveDataObserver2(this@CheckoutFragment, 2))
                this.promoCodeFieldMessageVisibility.observe(viewLifecycleOwner, CheckoutVisibilityObserver2(this@CheckoutFragment, 2))
            }
        }
        (activity as? CheckoutActivity)?.let { parentActivity ->
            parentActivity.viewModel?.let { vm ->
                vm.timerText.observe(viewLifecycleOwner, CheckoutTextObserver2(this@CheckoutFragment, 2))
                // The timer text and the exit signal belong to the activity's view model and are
                // observed only when the host is a CheckoutActivity that has one.
                vm.exitCheckout.observe(viewLifecycleOwner, ViewModelActionObserver(2, parentActivity, this@CheckoutFragment))
            }
        }
        // Runs on every view creation, so coming back to this fragment from the back stack reloads
        // billing addresses and the booking summary; the purchasable is handed over before either
        // load starts.
        purchasable?.let {
            viewModel?.setPurchasable(it)
            viewModel?.loadBillingAddresses()
            viewModel?.loadBookingSummary()
        }
        return inflater.inflate(R.layout.fragment_checkout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver removes every filter a receiver was added with, so one call per
        // receiver undoes all three registrations.
        try {
            context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(pauseReceiver)
                LocalBroadcastManager.getInstance(it).unregisterReceiver(resumeReceiver)
            }
        }
        catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // toolbarTitleText is read once here, not observed, so later changes to it do not reach
        // the title.
        view.findViewById<TextView>(R.id.toolbarTitle)?.setText(viewModel?.toolbarTitleText)
        view.findViewById<ImageButton>(R.id.backButton)?.let {
            // Each control is paired with an action object holding this fragment; a view absent
            // from the layout is skipped by ?.let.
            kotlin.jvm.internal.k_2.S0(it, BackClickAction(this))
        }
        view.findViewById<AnimatedButton>(R.id.addPromoCodeButton)?.let {
            kotlin.jvm.internal.k_2.S0(it, VerifyPromoAction(this))
        }
        view.findViewById<AnimatedButton>(R.id.removePromoCodeButton)?.let {
            kotlin.jvm.internal.k_2.S0(it, ClearPromoAction(this))
        }
        view.findViewById<AnimatedButton>(R.id.bookButton)?.let {
            kotlin.jvm.internal.k_2.S0(it, InitBookingAction(this))
        }
        view.findViewById<LinearLayout>(R.id.editBillingAddressButton)?.let {
            kotlin.jvm.internal.k_2.S0(it, ChooseBillingAddressAction(this))
        }
        view.findViewById<ScrollView>(com.mimevik.app.celebrityfitness.R.id.scrollView)?.let {
            UiUtils.setInsetsListener(it, false)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Listeners are added after the framework has put back the input's saved text, so that
        // restoration does not reach the view model. TextView calls watchers in the order added,
        // so SpaceStrippingTextWatcher runs before EditableTextWatcher forwards the text to
        // promoCodeFieldChangeListener. Each new view gets fresh watchers, so they do not stack;
        // nothing is attached while viewModel is null.
        viewModel?.let { vm ->
            view?.findViewById<TextInputEditText>(R.id.enterPromoCodeInput)?.let {
                it.addTextChangedListener(SpaceStrippingTextWatcher(it))
                it.addTextChangedListener(EditableTextWatcher(vm.promoCodeFieldChangeListener))
                it.onFocusChangeListener = vm.promoCodeFieldFocusChangeListener
            }
        }
    }
    /**
     * Either adyen request-sent action pauses the activity timer; a broadcast arriving while the
     * host is not a CheckoutActivity is ignored.
     */
    val pauseReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            (activity as? CheckoutActivity)?.viewModel?.pauseTimer()
        }
    }
    /**
     * adyen_request_failed restarts the timer that the pause receiver stopped.
     */
    val resumeReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            (activity as? CheckoutActivity)?.viewModel?.resumeTimer()
        }
    }
}
