/*
 * Binds a ProfileHeaderViewModel's LiveData streams to a fragment's header views, and gives the
 * fragment a lookup for the toolbar loading bar. The helper object registers one observer per
 * stream against the fragment's viewLifecycleOwner, so every binding ends when the view is
 * destroyed. observeViewModel must run only once the fragment's view exists, because
 * viewLifecycleOwner cannot be read before then. Implementers of the interface receive
 * homepage-message callbacks through onHomepageMessage.
 */
package com.mimevik.app.controller.viewmodelutil

import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.embeddedwebview.CallbackObserver
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import app.clicks.DispatchingObserver
import app.observers.SwitchObserver

interface ProfileHeaderObservers {
    object ProfileHeaderHelpers {
        /**
         * Returns null when the fragment has no view, when neither toolbar is visible, or when the
         * visible toolbar has no loading view.
         */
        fun findLoadingBar(fragment: BackableNamedFragment): LoadingBar? {
            // The search toolbar wins when it is visible, otherwise the title toolbar is used
            val searchToolbar = fragment.view
                    ?.findViewById<View?>(R.id.toolbarWithSearch)
                    ?.takeIf { it.visibility == View.VISIBLE }
            // Once the search toolbar is visible, its lookup result is returned even when it is
            // null, so the title toolbar is never tried.
            if (searchToolbar != null) return searchToolbar.findViewById<LoadingBar?>(R.id.loading)
            return fragment.view
                    ?.findViewById<View?>(R.id.toolbarWithTitle)
                    ?.takeIf { it.visibility == View.VISIBLE }
                    ?.findViewById<LoadingBar?>(R.id.loading)
        }


        /**
         * Each call creates new observer instances, so calling it twice for the same view
         * lifecycle registers every stream twice.
         */
        fun observeViewModel(observers: ProfileHeaderObservers, fragment: BackableNamedFragment, viewModel: ProfileHeaderViewModel) {
            viewModel.requestErrorEvent.observe(
                    fragment.viewLifecycleOwner,
                    ProfileHeaderObserver(fragment, 0)
            )
            viewModel.homepageMessageDataset.observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.component.g_2(18, fragment)
            )
            // This stream's observer gets the interface implementation rather than the fragment;
            // no other binding here receives it.
            viewModel.homepageMessageItemClickEvent.observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.component.h_2(14, observers)
            )
            viewModel.penaltySectionVisibility.observe(fragment.viewLifecycleOwner, ActionObserver(18, fragment))
            viewModel.toolbarNonMemberVisibility.observe(
                    fragment.viewLifecycleOwner,
                    ObserverRouter(18, fragment)
            )
            viewModel.toolbarProfileVisibility.observe(
                    fragment.viewLifecycleOwner,
                    CallbackObserver(
                            19,
                            fragment
                    )
            )
            viewModel.toolbarWithHomeVisibility.observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.component.o_2(
                            22, fragment
                    )
            )
            viewModel.toolbarWithTitleVisibility.observe(
                    fragment.viewLifecycleOwner,
                    DispatchingObserver(21, fragment)
            )
            viewModel.profileContainerElevation.observe(
                    fragment.viewLifecycleOwner,
                    ProfileHeaderObserver(fragment, 1)
            )
            // The link and the header text share HeaderObserver and are told apart by mode: 1
            // attaches the link to the non-member toolbar, and 0 writes the title text.
            viewModel.nonMemberViewLink.observe(
                    fragment.viewLifecycleOwner,
                    HeaderObserver(fragment, 1)
            )
            viewModel.nonMemberHeaderText.observe(
                    fragment.viewLifecycleOwner,
                    HeaderObserver(fragment, 0)
            )
            viewModel.memberNameText.observe(
                    fragment.viewLifecycleOwner,
                    com.mimevik.app.controller.activity.splash.ObserverDispatcher(19, fragment)
            )
            viewModel.memberDetailsText.observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.qrcode.f(24, fragment)
            )
            viewModel.memberAvatar.observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.stored.ObserverDispatcher2(21, fragment)
            )
            viewModel.memberTierProgressProgress.observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.stored.e_2(16, fragment)
            )
            viewModel.memberCurrentTierText.observe(fragment.viewLifecycleOwner,
                    SwitchObserver(18, fragment)
            )
        }
    }

    /**
     * The implementing object is handed to the item-click observer in observeViewModel.
     */
    fun onHomepageMessage(homepageMessageType: HomepageMessageTypeEnum)
}
