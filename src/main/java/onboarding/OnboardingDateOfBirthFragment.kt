/*
 * Shows the onboarding date-of-birth page. onCreateView builds the view model, ties its loader,
 * next-button, current-date, update-success and update-error streams to handlers bound to this
 * fragment, then inflates the layout. onViewCreated runs after that and reads the view model: it
 * caps the date picker, fills the description and next-button texts, and hands the pager dots to
 * the host activity. The picker's pick listener is attached last, in onViewStateRestored. Every
 * view-model read is null-safe, so without an application the views get null values.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.adyen.checkout.card.o_2
import com.adyen.checkout.dropin.ui.component.g_2
import com.adyen.checkout.dropin.ui.component.h_2
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.embeddedwebview.CallbackObserver
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.BillingAddressCallbacks
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.mikhaellopez.lazydatepicker.LazyDatePicker
import onboarding.DotsIndicatorHost

class OnboardingDateOfBirthFragment : BackableNamedFragment() {

    /** Activity hosting the onboarding pages; receives the pager dots and the updated user. */
    interface OnboardingHost : DotsIndicatorHost {
        fun onUserLoaded2(user: UserModel)
    }

    /**
     * Null until onCreateView runs, and stays null if the activity or its application is missing;
     * onViewCreated reads it, so it must be set first.
     */
    var viewModel: UserOnboardingDateOfBirthViewModel? = null

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_ONBOARDING_BIRTHDAY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.application?.let { app ->
            val applicationContext = VolleySingleton.getInstance(app).requestQueue
            val factory = LokaliseAwareViewModelFactory(app, applicationContext, resources)
            // The view model is scoped to this fragment, so it outlives a destroyed view, while
            // observers are tied to viewLifecycleOwner: each new view registers a fresh set, and
            // that set is dropped when its view is destroyed.
            viewModel = ViewModelProvider(this, factory)[UserOnboardingDateOfBirthViewModel::class.java].apply {
                showLoader.observe(viewLifecycleOwner, g_2(16, this@OnboardingDateOfBirthFragment))
                nextButtonEnabled.observe(viewLifecycleOwner, h_2(12, this@OnboardingDateOfBirthFragment))
                currentDateOfBirth.observe(viewLifecycleOwner, ActionObserver(17, this@OnboardingDateOfBirthFragment))
                updateSuccess.observe(viewLifecycleOwner, ObserverRouter(17, this@OnboardingDateOfBirthFragment))
                updateError.observe(viewLifecycleOwner, CallbackObserver(18, this@OnboardingDateOfBirthFragment))
            }
        }
        return inflater.inflate(R.layout.fragment_user_onboarding_date_of_birth, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = view.findViewById<ScrollView>(com.mimevik.app.celebrityfitness.R.id.scrollView)
        if (scrollView != null) {
            UiUtils.setInsetsListener(scrollView, false)
        }

        // Only a host implementing OnboardingHost receives the dots; with any other activity they
        // stay unattached.
        view.findViewById<DotsIndicator>(R.id.viewPagerDots)?.let { dots ->
            activity?.let { act ->
                if (act is OnboardingHost) {
                    act.attachDotsIndicator(dots)
                }
            }
        }

        // The view model's minimumDateOfBirth becomes the picker's latest selectable date, so no
        // later birth date can be chosen; null is passed when there is no view model.
        view.findViewById<LazyDatePicker>(R.id.datePicker)?.let { picker ->
            picker.setMaxDate(viewModel?.minimumDateOfBirth)
        }

        view.findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.titleText
        view.findViewById<AnimatedButton>(R.id.nextButton)?.text = viewModel?.nextButtonText
        view.findViewById<AnimatedButton>(R.id.nextButton)?.setOnClickListener(o_2(9, this))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Set after onViewCreated, once the framework has restored the view hierarchy's saved
        // state, and set again on every later restore of this view.
        view?.findViewById<LazyDatePicker>(R.id.datePicker)?.let { picker ->
            picker.setOnDatePickListener(BillingAddressCallbacks(this))
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
