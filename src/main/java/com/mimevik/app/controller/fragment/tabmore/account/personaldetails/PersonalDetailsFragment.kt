/*
 * Personal-details screen that binds its views to a fragment-scoped
 * MoreTabPersonalDetailsViewModel. onCreateView builds the view model and subscribes small
 * observer classes, each taking this fragment and a kind value that selects which of its two jobs
 * it does. That lets one class serve both a text stream and a status stream. The observers write
 * into the inflated view by id, while onViewCreated wires the toolbar, pull-to-refresh and buttons
 * to view model calls. Avatar edits go through a crop launcher registered in onCreate, whose
 * result is handed to ActivityCallbackDispatcher.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ActivityCallbackDispatcher
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.FragmentClickListener
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class PersonalDetailsFragment : BackableNamedFragment() {

    /**
     * Null until onCreateView finds an attached activity with an application. The button handlers
     * use safe calls, so they do nothing while it is null.
     */
    var viewModel: MoreTabPersonalDetailsViewModel? = null

    /**
     * Stays null if registration in onCreate throws, which turns the edit-avatar button into a
     * no-op.
     */
    var imageCropLauncher: ActivityResultLauncher<CropImageContractOptions>? = null

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_PERSONAL_DETAILS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Registration happens in onCreate because the Activity Result API requires launchers
            // to be registered before the fragment reaches STARTED. Each result goes to a new
            // ActivityCallbackDispatcher built with 2 and this fragment.
            imageCropLauncher = registerForActivityResult(
                CropImageContract(),
                { ActivityCallbackDispatcher(2, this@PersonalDetailsFragment).onActivityResult(it) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {


        /// get VM
        activity?.application?.let {
            // The shared Volley request queue and the resources are handed to
            // LokaliseAwareViewModelFactory, which builds the view model.
            val queue = VolleySingleton.getInstance(it).requestQueue
            val factory =
                LokaliseAwareViewModelFactory(it, queue, getResources())
            // Scoped to this fragment, so the same view model is returned when the view is
            // recreated. Each new view registers fresh observers tied to viewLifecycleOwner, and
            // these are removed when that view is destroyed, so they do not pile up.
            viewModel = ViewModelProvider(this, factory)
                .get(MoreTabPersonalDetailsViewModel::class.java)
                .apply {
                    // For the observer classes in view, kind 0 writes a text field and any other
                    // value handles the status stream.
                    deletePictureError.observe(
                        viewLifecycleOwner,
                        ErrorOrScpwdObserver(this@PersonalDetailsFragment, NONE)
                    )
                    updatePictureError.observe(
                        viewLifecycleOwner,
                        ErrorOrScpwdLayoutObserver(this@PersonalDetailsFragment, NONE)
                    )
                    fetchTokenError.observe(
                        viewLifecycleOwner,
                        UserNameOrErrorObserver(this@PersonalDetailsFragment, 1)
                    )
                    // Maintenance-status failures go to the error branch of EmailAndErrorObserver,
                    // which reports them through VolleyUtil.
                    fetchMaintenanceModeStatusError.observe(
                        viewLifecycleOwner,
                        EmailAndErrorObserver(this@PersonalDetailsFragment, 1)
                    )
                    showLoader.observe(
                        viewLifecycleOwner,
                        PhoneAndLoaderObserver(this@PersonalDetailsFragment, 1)
                    )
                    encodeImageErrorToast.observe(
                        viewLifecycleOwner,
                        EmergencyNameObserver(this@PersonalDetailsFragment, 1)
                    )
                    // Date-of-birth container visibility is routed through the non-zero branch of
                    // EmergencyPhoneObserver, not through DateOrPassportObserver.
                    dateOfBirthVisibility.observe(
                        viewLifecycleOwner,
                        EmergencyPhoneObserver(this@PersonalDetailsFragment, 1)
                    )
                    taxNumberVisibility.observe(
                        viewLifecycleOwner,
                        TechnicalOrTaxObserver(this@PersonalDetailsFragment, 1)
                    )
                    scpwdNumberVisibility.observe(
                        viewLifecycleOwner,
                        ErrorOrScpwdLayoutObserver(this@PersonalDetailsFragment, 1)
                    )
                    passportVisibility.observe(
                        viewLifecycleOwner,
                        DateOrPassportObserver(this@PersonalDetailsFragment, 1)
                    )
                    passportText.observe(
                        viewLifecycleOwner,
                        PassportObserver(this@PersonalDetailsFragment, 0)
                    )
                    membershipVisibility.observe(
                        viewLifecycleOwner,
                        MembershipObserver(this@PersonalDetailsFragment, NONE)
                    )
                    btnDeleteAvatarVisibility.observe(
                        viewLifecycleOwner,
                        DeleteOrLinkObserver(this@PersonalDetailsFragment, NONE)
                    )
                    profilePictureContainerVisibility.observe(
                        viewLifecycleOwner,
                        ProfileOrEditObserver(this@PersonalDetailsFragment, NONE)
                    )
                    userNameText.observe(
                        viewLifecycleOwner,
                        UserNameOrErrorObserver(this@PersonalDetailsFragment, 0)
                    )
                    emailText.observe(
                        viewLifecycleOwner,
                        EmailAndErrorObserver(this@PersonalDetailsFragment, 0)
                    )
                    phoneText.observe(
                        viewLifecycleOwner,
                        PhoneAndLoaderObserver(this@PersonalDetailsFragment, 0)
                    )
                    emergencyNameText.observe(
                        viewLifecycleOwner,
                        EmergencyNameObserver(this@PersonalDetailsFragment, 0)
                    )
                    emergencyPhoneText.observe(
                        viewLifecycleOwner,
                        EmergencyPhoneObserver(
                            this@PersonalDetailsFragment,
                            0
                        )
                    )
                    technicalDetailsText.observe(
                        viewLifecycleOwner,
                        TechnicalOrTaxObserver(
                            this@PersonalDetailsFragment,
                            NONE
                        )
                    )
                    dateOfBirthText.observe(
                        viewLifecycleOwner,
                        DateOrPassportObserver(this@PersonalDetailsFragment, NONE)
                    )
                    thaiResidencyNumberText.observe(
                        viewLifecycleOwner, ActionObserver(12, this@PersonalDetailsFragment)
                    )
                    scpwdNumberTextText.observe(
                        viewLifecycleOwner,
                        ErrorOrScpwdObserver(this@PersonalDetailsFragment, 1)
                    )
                    membershipIdTextText.observe(
                        viewLifecycleOwner,
                        PassportObserver(this@PersonalDetailsFragment, 1)
                    )
                    userAvatar.observe(
                        viewLifecycleOwner,
                        MembershipObserver(this@PersonalDetailsFragment, 1)
                    )
                    selfServiceUri.observe(
                        viewLifecycleOwner,
                        DeleteOrLinkObserver(this@PersonalDetailsFragment, 1)
                    )
                    selfServiceButtonVisibility.observe(
                        viewLifecycleOwner,
                        ProfileOrEditObserver(
                            this@PersonalDetailsFragment,
                            1
                        )
                    )
                    // The first maintenance-status fetch starts only after every observer above is
                    // attached. Pull-to-refresh triggers it again via onRefreshFinished.
                    fetchLightMaintenanceModeStatus()
                }
        }


        // LiveData delivers to these observers only once the view lifecycle is at least STARTED.
        // That happens after this inflated layout becomes fragment.view, so the observers'
        // findViewById lookups can reach it.
        return inflater.inflate(R.layout.fragment_more_tab_personal_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.text = getString(R.string.personal_details)
        }

        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickListener(
            FragmentClickListener(
                this@PersonalDetailsFragment, 4
            )
        )
        // Refreshing calls onRefreshFinished, which stops the spinner at once rather than when the
        // user update ends.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.setOnRefreshListener {
            onRefreshFinished(this)
        }

        requireView().findViewById<ImageButton>(R.id.btnEditAvatar)?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                // Starts the crop flow with no source uri and default CropImageOptions; the
                // cropped result comes back through the callback registered in onCreate.
                imageCropLauncher?.launch(CropImageContractOptions(null, CropImageOptions()))
            }
        }

        requireView().findViewById<ImageButton>(R.id.btnDeleteAvatar)?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                // Deletion failures come back through deletePictureError, which is observed in
                // onCreateView.
                viewModel?.deletePicture()
            }
        }

        requireView().findViewById<AnimatedButton>(R.id.editPersonalDetailsButton)?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                // The edit button only requests a token; a failure is delivered on fetchTokenError
                // to UserNameOrErrorObserver with kind 1.
                viewModel?.fetchToken()
            }
        }
    }

    companion object {
        /**
         * Same value as 0, so passing it selects the kind-0 branch of an observer.
         */
        const val NONE = 0

        /**
         * Clears the pull-to-refresh spinner. Only when hosted by HomeActivity does it then ask
         * that activity to update the user, passing a first callback that refetches the light
         * maintenance-mode status and two empty callbacks. Under any other host only the spinner
         * is cleared.
         */
        fun onRefreshFinished(fragment: PersonalDetailsFragment) {
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
                ?.isRefreshing = false
            (fragment.activity as? HomeActivity)?.updateUser(
                { fragment.viewModel?.fetchLightMaintenanceModeStatus() },
                { },
                { }
            )
        }
    }

}
