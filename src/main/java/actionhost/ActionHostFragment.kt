/*
 * Builds the greeting page's view model in onCreateView, before the layout is inflated, so that
 * onViewCreated can read its description and button texts straight away. The title is observed
 * with the view's lifecycle. The dots indicator goes to the activity only when the activity
 * implements DotsIndicatorHost.
 */
package actionhost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.handlers.MultiTargetClickListener
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.useronboarding.greeting.UserOnboardingGreetingViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import onboarding.DotsIndicatorHost

/**
 * The greeting page of the onboarding pager: greets the user by first name, and its button asks
 * the host activity to go on to the next step.
 */
class ActionHostFragment : BackableNamedFragment() {

    interface ActionHostListener {
        fun onActionRequested()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    override val analyticsName = Analytics.Screen.USER_ONBOARDING_GREETING

    private var viewModel: UserOnboardingGreetingViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no activity attached, no view model is made and viewModel stays null, so the texts
        // set in onViewCreated come out null.
        activity?.application?.let { app ->
            val factory = LokaliseAwareViewModelFactory(app, VolleySingleton.getInstance(app).requestQueue, resources)
            viewModel = ViewModelProvider(this, factory)[UserOnboardingGreetingViewModel::class.java].apply {
                // Observed with viewLifecycleOwner, so the observer is dropped when the view is
                // destroyed even while the fragment lives on.
                title.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.base.b_2(20, this@ActionHostFragment))
            }
        }
        return inflater.inflate(R.layout.fragment_user_onboarding_greeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ScrollView>(R.id.scrollView)?.let { UiUtils.setInsetsListener(it, false) }
        // With any other activity the dots are found but attached to nothing.
        view.findViewById<DotsIndicator>(R.id.viewPagerDots)?.let { (activity as? DotsIndicatorHost)?.attachDotsIndicator(it) }
        // Read once when the view is created; nothing in this fragment updates the text
        // afterwards.
        view.findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.descriptionText
        view.findViewById<AnimatedButton>(R.id.nextButton)?.apply {
            text = viewModel?.nextButtonText
            setOnClickListener(MultiTargetClickListener(4, this@ActionHostFragment))
        }
    }
}
