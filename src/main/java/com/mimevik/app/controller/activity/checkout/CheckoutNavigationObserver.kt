/*
 * Routes LiveData changes from several unrelated screens through one Observer class. The caseIndex
 * given at construction picks a branch in onChanged, and that branch casts primary, secondary and
 * the new value to the types it expects. Most branches hand all three to a static handler on a
 * view model. Two branches update a fragment directly: one opens a thanks screen, and one fills
 * referral text and an image. Each instance needs a caseIndex whose branch matches the real types
 * of its arguments and of the observed values, because a mismatch fails only when a change
 * arrives.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailViewModel
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.controller.fragment.other.brirenex.ParentBrireNexViewModel
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexThanksFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.ui.PositionedCropTransform
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.ui.AnimatedButton
import actions.VoidAction
import app.referrals.ReferAFriendFragment

/**
 * Observer shared by several screens; [caseIndex] selects the handler and
 * [primary] / [secondary] are the values it works on.
 */
class CheckoutNavigationObserver(
    private val caseIndex: Int,
    private val primary: Any,
    private val secondary: Any
) : Observer<Any?> {

    /** Pushes the result of [get] into [liveData] on every change. */
    constructor(liveData: MergeableLiveData<Any?>, get: VoidAction) : this(9, get, liveData)

    /**
     * Every branch uses plain or unchecked casts, so a null value reaching a branch that casts to
     * Boolean or Int throws; the observed LiveData must emit non-null values of that branch's
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // The secondary constructor passes caseIndex 9, which has no branch of its own and so
        // falls to else, where primary is the VoidAction whose result is written into the
        // MergeableLiveData held in secondary.
        when (caseIndex) {
            0 -> CheckoutActivityViewModel.onPauseFlagChanged(
                primary as CheckoutActivityViewModel,
                secondary as MergeableLiveData<Boolean>,
                value as Boolean
            )
            1 -> AuthLoginEmailViewModel.onEmailValidChangedForLoginButton(
                primary as AuthLoginEmailViewModel,
                secondary as MergeableLiveData<Boolean>,
                value as Boolean
            )
            2 -> AuthRegisterEmailViewModel.onLoaderChanged(
                primary as AuthRegisterEmailViewModel, secondary as MergeableLiveData<Boolean>, value as Int
            )
            3 -> CheckoutFragmentViewModel.onPurchasableChanged(
                primary as y<*>, secondary as CheckoutFragmentViewModel, value as Purchasable
            )
            4 -> ParentBillingAddressListViewModel.onBillingAddressesChanged(
                primary as ParentBillingAddressListViewModel, secondary as MergeableLiveData<*>, value as List<CountryModel>
            )
            5 -> {
                val fragment = primary as BrireNexMainFragment
                val parentBrireNexViewModel = secondary as ParentBrireNexViewModel
                // Navigation happens only on true; a false value is ignored and the current screen
                // stays in place.
                if (value as Boolean) {
                    val title = fragment.viewModel?.pageTitle
                    val thankYouFragment = BrireNexThanksFragment().apply {
                        arguments = Bundle().apply {
                            // When the fragment's view model or its pageTitle is null, the bundle
                            // gets no "title" entry at all instead of a null string.
                            if (title != null) {
                                putString("title", title)
                            }
                        }
                    }
                    // The thanks screen is kept off the back stack, and doneNavigation is called
                    // only after the start has been issued, so a false value never reaches it.
                    fragment.startFragment(thankYouFragment, addToBackStack = false)
                    parentBrireNexViewModel.doneNavigation()
                }
            }
            6 -> BookingsOfTheDayListPagerViewModel.onPaginationShowLoaderChanged(
                primary as BookingsOfTheDayListPagerViewModel,
                secondary as MergeableLiveData<Int>,
                value as Int
            )
            7 -> MyBookingsListPagerViewModel.onPaginationLoaderTabChanged(
                primary as MyBookingsListPagerViewModel,
                secondary as MergeableLiveData<Int>,
                value as Int
            )
            8 -> {
                val fragment = primary as ReferAFriendFragment
                val application = secondary as Application
                val brandedText = value as MoreTabReferAFriendViewModel.BrandedText
                // Each lookup goes through fragment.view, so when the view is gone every text
                // assignment and the image load are skipped without error.
                fragment.view?.findViewById<TextView>(R.id.toolbarImageTitle)?.text = brandedText.toolbarImageTitleText
                fragment.view?.findViewById<TextView>(R.id.toolbarTitle)?.text = brandedText.toolbarTitleText
                fragment.view?.findViewById<TextView>(R.id.subtitle)?.text = brandedText.pageSubtitleText
                fragment.view?.findViewById<TextView>(R.id.codeHint)?.text = brandedText.codeButtonHint
                fragment.view?.findViewById<AnimatedButton>(R.id.shareButton)?.text = brandedText.shareButtonHint
                fragment.view?.findViewById<TextView>(R.id.rulesDisclaimerText)?.text = brandedText.rulesDisclaimerText
                fragment.view?.findViewById<TextView>(R.id.rulesTitle)?.text = brandedText.rulesTitleText
                // The image is loaded with the application rather than the fragment, cropped by
                // PositionedCropTransform, with the black colour shown until loading completes.
                fragment.view?.findViewById<ImageView>(R.id.toolbarImage)?.let { imageView ->
                    Glide.with(application)
                        .load(brandedText.toolbarImageId)
                        .apply(
                            RequestOptions()
                                .transform(PositionedCropTransform())
                                .placeholder(com.mimevik.app.celebrityfitness.R.color.black)
                        )
                        .into(imageView)
                }
            }
            else -> (secondary as MergeableLiveData<Any?>).value = (primary as VoidAction).invoke()
        }
    }
}
