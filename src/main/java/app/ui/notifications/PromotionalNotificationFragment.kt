/*
 * Shows one promotional notification preference, either events or offers, with a title, a
 * subtitle, a description and a switch bound to the matching user preference flag. The type
 * arrives as a PromotionalType under the arguments key events and is pushed into
 * MoreTabNotificationViewModel in onViewCreated. The screen is then filled once in onViewCreated
 * and again each time the user model changes. Flipping the switch sends the new checked state to
 * the view model through updatePreference.
 */
package app.ui.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.controller.fragment.tabmore.notification.PromotionalNotificationsFragment.Companion.PromotionalType
import com.mimevik.app.model.NotificationPreferencesModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.getSerializableCompat
import com.mimevik.app.util.volley.VolleySingleton

class PromotionalNotificationFragment : BackableNamedFragment() {
    /**
     * This field is set only at the end of onCreateView, and only when an application is
     * available. Every later step reaches the view model through it with a safe call, so while it
     * is null they all do nothing.
     */
    var viewModel: MoreTabNotificationViewModel? = null

    companion object {
        const val DEFAULT_INT = 0
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_EVENTS_NOTIFICATION_PREFERENCES

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val application = activity?.application
        if (application != null) {
            val factory = LokaliseAwareViewModelFactory(
                application,
                VolleySingleton.getInstance(application).requestQueue,
                resources
            )
            val model = ViewModelProvider(this, factory).get(MoreTabNotificationViewModel::class.java)

            model.updatePreferenceError.observe(viewLifecycleOwner) { errorMessage ->
                when (errorMessage) {
                }
            }
            // The observer ignores its argument and rereads userModel and promotionalType through
            // the viewModel field. That field is assigned at the end of this block, before
            // LiveData first calls the observer once the view lifecycle is started.
            model.userModel.observe(viewLifecycleOwner) {
                val type = viewModel?.promotionalType?.value
                // A type that matches neither string, including null, leaves the screen as it is.
                if (type == "events") {
                    val title: String = getString(R.string.event_notifications_title)
                    val subTitle: String = getString(R.string.marketing_pref_offers_title)
                    val description: String = getString(R.string.marketing_pref_offers_desc)

                    val value = viewModel?.userModel?.value?.preferences?.marketingFromBrand
                    // The listener is removed before updateContent sets isChecked. Otherwise,
                    // setting the checked state from the model would fire the listener and send
                    // the same value back through updatePreference.
                    requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.setOnCheckedChangeListener(null)
                    updateContent(title, subTitle, description, value)
                    requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.setOnCheckedChangeListener {
                        _, isChecked ->
                        run {
                            val body = NotificationPreferencesModel()
                            body.marketingFromBrand = isChecked
                            viewModel?.updatePreference(newOfferFeedBackMode = isChecked)
                        }
                    }
                } else if (type == "offers") {
                    val title: String = getString(R.string.offers_notifications_title)
                    val subTitle: String = getString(R.string.marketing_pref_partners_title)
                    val description: String = getString(R.string.marketing_pref_partners_desc)

                    val value = viewModel?.userModel?.value?.preferences?.marketingThirdParty
                    // The same listener reset is done for the offers branch, which reads
                    // marketingThirdParty instead of marketingFromBrand.
                    requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.setOnCheckedChangeListener(null)
                    updateContent(title, subTitle, description, value)
                    requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.setOnCheckedChangeListener { _, isChecked ->
                        run {
                            val body = NotificationPreferencesModel()
                            body.marketingThirdParty = isChecked
                            viewModel?.updatePreference(newEventsWebcastFeedbackMode = isChecked)
                        }
                    }
                }
            }
            model.showLoader.observe(viewLifecycleOwner) {
            }
            // The observers above read this field only when they are called, so assigning it after
            // registering them is enough.
            viewModel = model
        }

        // The view is inflated whether or not a view model was created.
        return inflater.inflate(R.layout.fragment_promotional_notifications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The run branch presses back and leaves this screen in two cases: the events argument
        // yields null, or viewModel is null and the let block therefore yields null.
        arguments?.getSerializableCompat("events", PromotionalType::class.java)?.let { viewModel?.updatePromotionalType(it) }  ?: run {
            (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
        }
        var backButton: ImageButton? = requireView().findViewById(R.id.backButton)
        backButton?.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // This first fill runs before the userModel observer is first called, so content shows as
        // soon as the view exists. No listener is cleared here because the switch was just
        // inflated and has none yet.
        val type = viewModel?.promotionalType?.value
        if (type == "events") {
            val title: String = getString(R.string.event_notifications_title)
            val subTitle: String = getString(R.string.marketing_pref_offers_title)
            val description: String = getString(R.string.marketing_pref_offers_desc)
            val value = viewModel?.userModel?.value?.preferences?.marketingFromBrand
            updateContent(title, subTitle, description, value)
            requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.setOnCheckedChangeListener {
                _, isChecked ->
                run {
                    val body = NotificationPreferencesModel()
                    body.marketingFromBrand = isChecked
                    viewModel?.updatePreference(newOfferFeedBackMode = isChecked)
                }
            }
        } else if (type == "offers") {
            // The offers branch mirrors the events branch but reads the third-party flag and
            // passes the switch state as newEventsWebcastFeedbackMode.
            val title: String = getString(R.string.offers_notifications_title)
            val subTitle: String = getString(R.string.marketing_pref_partners_title)
            val description: String = getString(R.string.marketing_pref_partners_desc)
            val value = viewModel?.userModel?.value?.preferences?.marketingThirdParty
            updateContent(title, subTitle, description, value)
            requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    run {
                        val body = NotificationPreferencesModel()
                        body.marketingThirdParty = isChecked
                        viewModel?.updatePreference(newEventsWebcastFeedbackMode = isChecked)
                    }
                }
        }
    }

    /**
     * Writes the three texts and the switch state into the current view, and a null toggle from a
     * missing user or missing preferences leaves the switch unchecked. If a change should not be
     * sent, callers must clear the switch listener before calling this.
     */
    fun updateContent(title: String, subTitle: String, description: String, toggle: Boolean?) {
        var toolbarTitle: TextView? = requireView().findViewById(R.id.toolbarTitle)
        toolbarTitle?.text = title
        var promotionalTitle: TextView = requireView().findViewById(R.id.promotionalTitle)
        promotionalTitle.text = subTitle
        var promotionalDescription: TextView = requireView().findViewById(R.id.promotionalDescription)
        promotionalDescription.text = description
        var promotionToggle: SwitchCompat? = requireView().findViewById(R.id.promotionalNotificationToggle)
        promotionToggle?.isChecked = toggle ?: false
    }
}
