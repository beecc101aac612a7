/*
 * Shows the notification preferences screen: a toolbar with a back button, a card that opens the
 * system notification settings for this app, and an events row and an offers row whose status
 * labels read on or off from the user model. onCreateView builds a MoreTabNotificationViewModel
 * through LokaliseAwareViewModelFactory and observes it with the view lifecycle, and onViewCreated
 * wires the clicks. Tapping a row opens PromotionalNotificationFragment with the chosen
 * PromotionalType in its arguments.
 */
package app.ui.notifications

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.controller.fragment.tabmore.notification.PromotionalNotificationsFragment.Companion.PromotionalType
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class MoreTabNotificationFragment: BackableNamedFragment() {
    companion object {
        const val DEFAULT_INT = 0
    }

    override val analyticsName = Analytics.Screen.USER_NOTIFICATION_PREFERENCES

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without an attached activity no view model is created, but the layout is still inflated,
        // and nothing ever sets the status labels.
        val application = activity?.application
        if (application != null) {
            val factory = LokaliseAwareViewModelFactory(
                application,
                VolleySingleton.getInstance(application).requestQueue,
                resources
            )
            val viewModel = ViewModelProvider(this, factory).get(MoreTabNotificationViewModel::class.java)
            viewModel.updatePreferenceError.observe(viewLifecycleOwner) { errorMessage ->
                when (errorMessage) {
                }
            }
            viewModel.showLoader.observe(viewLifecycleOwner) {
            }
            // Events follow marketingFromBrand and offers marketingThirdParty, as on the toggle screen.
            viewModel.userModel.observe(viewLifecycleOwner) { user ->
                view?.findViewById<TextView>(R.id.eventsNotificationsStatus)?.setText(
                    if (user?.preferences?.marketingFromBrand == true) R.string.notification_on else R.string.notification_off)
                // A null user, null preferences or a false flag all show notification_off; only
                // true shows notification_on.
                view?.findViewById<TextView>(R.id.offersNotificationsStatus)?.setText(
                    if (user?.preferences?.marketingThirdParty == true) R.string.notification_on else R.string.notification_off)
            }
        }
        // The observers above are registered before this view exists. LiveData only calls them
        // once the view lifecycle is started, which is after this method returns, so view is set
        // by the time they run.
        return inflater.inflate(R.layout.fragment_more_tab_notifications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var toolBarTitle: TextView? = requireView().findViewById(R.id.toolbarTitle)
        toolBarTitle?.text = getString(R.string.notifications_preferences)
        var backButton: ImageButton? = requireView().findViewById(R.id.backButton)
        backButton?.setOnClickListener{
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        requireView().findViewById<CardView>(R.id.manageNotificationButton).setOnClickListener {
            // Opens the system notification settings of this app
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            // EXTRA_APP_PACKAGE names this app, so the system screen shows this app's notification
            // settings.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            startActivity(intent)
        }
        requireView().findViewById<ConstraintLayout>(R.id.buttonEventsNotifications).setOnClickListener {
            moveToFragment(PromotionalType.EVENTS)
        }
        requireView().findViewById<ConstraintLayout>(R.id.buttonOffersNotification).setOnClickListener {
            moveToFragment(PromotionalType.OFFERS)
        }
    }

    private fun moveToFragment(type: PromotionalType) {
        val fragment = PromotionalNotificationFragment()
        val args = Bundle()
        // Both types are stored under the key events, which PromotionalNotificationFragment reads
        // back in onViewCreated. For example, tapping the offers row stores OFFERS under events.
        args.putSerializable("events", type)
        fragment.arguments = args
        startFragment(fragment)
    }
}
