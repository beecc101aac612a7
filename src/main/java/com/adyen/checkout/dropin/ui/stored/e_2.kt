/*
 * Routes observer callbacks for many screens through one class: the integer a picks a branch in
 * onChanged, b is cast to that branch's owner type, and each emitted value is cast to the type
 * that branch expects. Branches either set a view's visibility, pass the value on to the owner, or
 * report a network error. The index must match the owner passed in. A mismatch is not caught at
 * construction; it throws a ClassCastException at the first emission. No state is kept between
 * calls, so each emission is handled on its own.
 */
package com.adyen.checkout.dropin.ui.stored

import android.content.Intent
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.c_2
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.canhub.cropper.o_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.activity.splash.SplashActivityObserveUserTokenErrorType20
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailRegisterErrorToken
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.fragment.tabchallenge.leaderboard.ChallengeTabLeaderboardFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.manager.ApiErrorTypeToken
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.MembershipStatusView
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import kotlin.jvm.internal.k_2
import com.adyen.checkout.components.PaymentComponentState as i_2
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.dropin.ui.viewmodel.PreselectedStoredPaymentViewModel
import app.observers.FrameSymbolAdapter
import app.referrals.ReferAFriendFragment
import runnables.ScrollToPositionRunnable

// One observer shared by several screens: [a] selects the screen, [b] holds its owner.
class e_2(@JvmField val a: Int, @JvmField val b: Any?) : Observer<Any?> {

    /**
     * Runs once for each value the observed source emits. Each call reads only a, b and o.
     */
    override fun onChanged(o: Any?) {
        // The branch is fixed for the life of the instance by a. Cases 0 to 16 are explicit, and
        // any other value falls to the final else branch.
        when (a) {
            // Case 0 forwards the component state to the view model without changes. The cast is
            // to a non-null type, so a null emission throws here.
            0 -> {
                (b as PreselectedStoredPaymentViewModel).componentStateChanged(o as i_2<PaymentMethodDetails>)
            }
            // Case 1 handles a failed token request on the splash screen. Depending on o_2.Z, the
            // error either goes to the shared handler or the user is sent on with an auth intent.
            1 -> {
                val splashActivity = b as SplashActivity
                val volleyError = o as VolleyError
                // When o_2.Z is true, VolleyUtil handles the error with this screen's error type,
                // and no intent is built.
                if (o_2.Z(volleyError)) {
                    VolleyUtil.handleError(splashActivity, volleyError, null, false, false, SplashActivityObserveUserTokenErrorType20().type)
                } else {
                    // Session data is cleared only when o_2.W returns false. Otherwise it is kept,
                    // but the auth intent is still built.
                    if (!o_2.W(volleyError)) {
                        splashActivity.clearSessionData()
                    }
                    // The intent carries exactly one of two flags.
                    val intent = Intent(splashActivity, AuthActivity::class.java)
                    val networkResponse = volleyError.networkResponse
                    // For example, status 400 sets authTokenExpired, while status 401 or no
                    // network response at all sets authTokenError.
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        intent.putExtra("authTokenExpired", true)
                    } else {
                        intent.putExtra("authTokenError", true)
                    }
                    // The intent is handed to handleDeepLink and is not started directly here.
                    splashActivity.handleDeepLink(intent)
                }
            }
            // Case 2 reports the error only while the fragment has an activity; a detached
            // fragment drops the emission. When attached, a null error throws at the !!.
            2 -> {
                val registerEmailFragment = b as RegisterEmailFragment
                val volleyError = o as VolleyError?
                val activity = registerEmailFragment.activity
                if (activity != null) {
                    VolleyUtil.handleError(activity, volleyError!!, null, false, true, RegisterEmailRegisterErrorToken().type)
                }
            }
            // Cases 3, 4, 6, 10 and 16 share one pattern. o is a View visibility constant applied
            // to one cached view. If that view lookup returns null, the value is ignored. If the
            // view exists and o is null, the !! throws.
            3 -> {
                val authEntryChoiceFragment = b as AuthEntryChoiceFragment
                val visibility = o as Int?
                val animatedButton = authEntryChoiceFragment.`_$_findCachedViewById`(R.id.buttonFacebook) as AnimatedButton?
                if (animatedButton != null) {
                    animatedButton.visibility = visibility!!
                }
            }
            // Same visibility pattern, applied to the postal code field.
            4 -> {
                val contactFragment = b as CreateUpdateBillingAddressFragment
                val visibility = o as Int?
                val selfValidateTextInputLayout = contactFragment.`_$_findCachedViewById`(R.id.postalCodeLayout) as SelfValidateTextInputLayout?
                if (selfValidateTextInputLayout != null) {
                    selfValidateTextInputLayout.visibility = visibility!!
                }
            }
            // Case 5 acts on a chosen address only while the adapter's isActive value is true.
            // That value is cast to a non-null Boolean, so a null value throws.
            5 -> {
                val parentBillingAddressListFragment = b as ParentBillingAddressListFragment<*>
                val billingAddressModel = o as BillingAddressModel?
                if (parentBillingAddressListFragment.adapter.isActive.value as Boolean) {
                    parentBillingAddressListFragment.onAddressChosen(billingAddressModel!!)
                }
            }
            // Same visibility pattern, applied to the tab strip.
            6 -> {
                val tabLayoutFragment = b as TabLayoutFragment<*>
                val visibility = o as Int?
                val fullWidthScrollableTabLayout = tabLayoutFragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout?
                if (fullWidthScrollableTabLayout != null) {
                    fullWidthScrollableTabLayout.visibility = visibility!!
                }
            }
            // Case 7 always passes the model, even null, to the status view. The upgrade button
            // takes one of two paths depending on whether a model is present.
            7 -> {
                val brireNexMainFragment = b as BrireNexMainFragment
                val membershipModel = o as MembershipModel?
                val membershipStatusView = brireNexMainFragment.`_$_findCachedViewById`(R.id.membershipStatusView) as MembershipStatusView?
                if (membershipStatusView != null) {
                    membershipStatusView.setupWith(membershipModel)
                }
                // A null model shows the why-become-member prompt; any non-null model is bound to
                // the button's status instead.
                if (membershipModel == null) {
                    val membershipUpgradeButton = brireNexMainFragment.`_$_findCachedViewById`(R.id.membershipUpgradeButton) as MembershipUpgradeButton?
                    if (membershipUpgradeButton != null) {
                        membershipUpgradeButton.showWhyBecomeMember()
                    }
                } else {
                    val membershipUpgradeButton = brireNexMainFragment.`_$_findCachedViewById`(R.id.membershipUpgradeButton) as MembershipUpgradeButton?
                    if (membershipUpgradeButton != null) {
                        MembershipUpgradeButton.bindStatus(membershipUpgradeButton, membershipModel)
                    }
                }
            }
            // Case 8 scrolls the sessions list to the emitted position.
            8 -> {
                val activityTabSessionsListPagerFragment = b as ActivityTabSessionsListPagerFragment
                val position = o as Int?
                val recyclerView = activityTabSessionsListPagerFragment.`_$_findCachedViewById`(R.id.membershipWithQrCodeList) as RecyclerView?
                if (recyclerView != null) {
                    // Posting queues the scroll on the UI thread to run after the current pass.
                    // The runnable receives the fragment, the possibly null position and 1.
                    // Nothing is posted when the list view lookup returns null.
                    recyclerView.post(ScrollToPositionRunnable(activityTabSessionsListPagerFragment, position, 1))
                }
            }
            // Case 9 ignores a null list, so the current leaderboard stays on screen.
            9 -> {
                val challengeTabLeaderboardFragment = b as ChallengeTabLeaderboardFragment
                @Suppress("UNCHECKED_CAST")
                val list = o as List<Nothing>?
                if (list != null) {
                    // The same list object is stored on both the fragment and the adapter, so both
                    // share it.
                    challengeTabLeaderboardFragment.leaderboard = list
                    val adapter = challengeTabLeaderboardFragment.adapter
                    // With no adapter yet, only the fragment's leaderboard field is updated. With
                    // an adapter, it gets the scores and is fully redrawn.
                    if (adapter != null) {
                        adapter.scores = list
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // Same visibility pattern, applied to the try-again button.
            10 -> {
                val homeTabSearchResultPagerFragment = b as HomeTabSearchResultPagerFragment
                val visibility = o as Int?
                val animatedButton = homeTabSearchResultPagerFragment.`_$_findCachedViewById`(R.id.tryAgainButton) as AnimatedButton?
                if (animatedButton != null) {
                    animatedButton.visibility = visibility!!
                }
            }
            // Case 11 differs from the other visibility cases: the nullable value is passed as-is,
            // with the literal "it", to FrameSymbolAdapter.applyVisibility.
            11 -> {
                val moreTabMainFragment = b as MoreTabMainFragment
                val visibility = o as Int?
                val linearLayout = moreTabMainFragment.`_$_findCachedViewById`(R.id.privacyPolicy) as LinearLayout?
                if (linearLayout != null) {
                    FrameSymbolAdapter.applyVisibility(visibility, "it", linearLayout)
                }
            }
            // Case 12 requires a non-null String and passes it, along with the fragment, to the
            // helper's share call.
            12 -> {
                val referAFriendFragment = b as ReferAFriendFragment
                val value = o as String
                referAFriendFragment.helper.share(referAFriendFragment, value)
            }
            // Case 13 forwards a loaded user to the hosting activity.
            13 -> {
                val userOnboardingEmergencyFragment = b as UserOnboardingEmergencyFragment
                val userModel = o as UserModel?
                if (userModel != null) {
                    val activity = userOnboardingEmergencyFragment.activity
                    // Only an activity that implements Host receives the user. If the fragment is
                    // detached, or its activity lacks Host, the user is dropped silently.
                    val observerDispatcher = if (activity is UserOnboardingEmergencyFragment.Host) activity else null
                    if (observerDispatcher != null) {
                        observerDispatcher.onUserLoaded(userModel)
                    }
                } else {
                    // A null user means no data arrived. The error_try_again message built by
                    // c_2.n is shown only while attached.
                    val activity = userOnboardingEmergencyFragment.activity
                    if (activity != null) {
                        c_2.n(activity, R.string.error_try_again).show()
                    }
                }
            }
            // Case 14 prefills the first-name field.
            14 -> {
                val nameFragment = b as NameFragment
                val firstName = o as String?
                if (firstName != null && !firstName.isBlank()) {
                    val textInputEditText = nameFragment.`_$_findCachedViewById`(R.id.firstNameInput) as TextInputEditText?
                    if (textInputEditText != null) {
                        textInputEditText.setText(firstName)
                    }
                }
            }
            // Case 15 works like case 2 but uses the ApiErrorTypeToken error type. It is dropped
            // when detached and throws on a null error when attached.
            15 -> {
                val userOnboardingPhoneFragment = b as UserOnboardingPhoneFragment
                val volleyError = o as VolleyError?
                val activity = userOnboardingPhoneFragment.activity
                if (activity != null) {
                    VolleyUtil.handleError(activity, volleyError!!, null, false, true, ApiErrorTypeToken().type)
                }
            }
            // Same visibility pattern, applied to the member tier progress bar.
            16 -> {
                val backableNamedFragment = b as BackableNamedFragment
                val visibility = o as Int?
                val progressBar = backableNamedFragment.`_$_findCachedViewById`(R.id.memberTierProgress) as ProgressBar?
                if (progressBar != null) {
                    progressBar.visibility = visibility!!
                }
            }
            else -> w5_2.G(b as w5_2, o as Boolean?)
        }
    }
}
