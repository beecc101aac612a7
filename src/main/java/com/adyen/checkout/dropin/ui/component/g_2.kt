/*
 * Passes each observed value to one of many screens. Each instance pairs an integer selector with
 * the object to update, and onChanged switches on that selector to cast both the target and the
 * new value to the types that branch expects. Most branches look a view up from the target's root
 * view and push the value into it: a loading bar, a visibility state, a text field or a list
 * adapter. Others pass the value to a callback, a payment request or a static handler. The two
 * constructor fields are the only state, so the selector and target must match; a mismatched pair
 * fails its cast when the first value arrives.
 */
package com.adyen.checkout.dropin.ui.component

import actions.ClassModelAction
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.c_2
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.dropin.ui.base.DropInBottomSheetDialogFragment
import com.adyen.checkout.dropin.ui.base.DropInBottomSheetDialogFragment as j_2
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.adapter.HomepageMessageAdapter
import com.mimevik.app.model.viewModel.HomepageMessageViewModel
import com.mimevik.app.controller.adapter.TopicTileAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountFragment
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.model.AppUpdatePolicyModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.reflect.TypeToken
import onboarding.OnboardingDateOfBirthFragment
import com.adyen.checkout.components.PaymentComponentState as ComponentState
import app.penalty.PenaltiesFragment
import app.referrals.ReferAFriendFragment
import transitions.ContainerTransition
import transitions.SwipeOutTransition
import transitions.TransitionHelper
import loading.LoadingBarBinder
import visibility.ViewVisibility

/**
 * Observer shared by several screens; [kind] selects which screen [target] is and how a new value is applied.
 */
class g_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Observer<Any?> {

    /**
     * Both casts happen inside the chosen branch, so a target or value of the wrong type throws
     * ClassCastException there. Nullable casts such as `as Int?` let null through, while non-null
     * ones such as `as Boolean` or `as List<*>` reject it.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val self: DropInBottomSheetDialogFragment = target as j_2
                val state = value as ComponentState<*>
                // Invalid states are dropped, so only a valid state requests the payments call.
                if (state.isValid()) {
                    self.protocol.requestPaymentsCall(state)
                }
            }
            1 -> {
                // The type arguments are not checked at runtime, so only the cast to
                // ClassModelAction itself is verified. The value is passed on unchanged, null
                // included.
                val handle = target as ClassModelAction<Any?, Any?>
                handle.invoke(value)
            }
            2 -> {
                // A null policy is not filtered here; the static handler receives it as is,
                // together with the activity.
                SplashActivity.handleAppUpdatePolicy(target as SplashActivity, value as AppUpdatePolicyModel?)
            }
            3 -> {
                val self = target as AuthLoginEmailFragment
                val loading = value as Int?
                val loader = self.getLoader()
                // getLoader can return null, and then this value is dropped rather than kept for a
                // later loader.
                if (loader != null) {
                    LoadingBarBinder.setLoadingState(loading, "loading", loader)
                }
            }
            4 -> {
                val self = target as AuthEntryChoiceFragment
                val signInText = value as String?
                val emailButton = self.view?.findViewById<AnimatedButton?>(R.id.buttonEmail)
                emailButton?.text = signInText
            }
            5 -> {
                val self = target as CreateUpdateBillingAddressFragment
                val countryCode = value as String?
                val countryButton = self.view?.findViewById<TextInputEditText?>(R.id.countryInput)
                countryButton?.setText(countryCode)
            }
            6 -> {
                val self = target as BookingTabMainFragment
                val it = value as Int?
                val bottomCTAlayout = self.view?.findViewById<LinearLayout?>(R.id.bottomCTAlayout)
                if (bottomCTAlayout != null) {
                    ViewVisibility.update(it, "it", bottomCTAlayout)
                }
            }
            7 -> {
                val self = target as HomeTabMainFragment
                val topics = value as List<*>
                val topicsListView = self.view?.findViewById<RecyclerView?>(R.id.topics)
                val adapter = topicsListView?.adapter
                // The safe cast leaves the list untouched when the RecyclerView has no adapter or
                // has one of another type.
                val topicAdapter = adapter as? TopicTileAdapter
                if (topicAdapter != null) {
                    // The first topic is shown as the featured one.
                    topicAdapter.topics = topics.mapIndexed { i, it ->
                        val topic = it as TopicModel
                        // The same TopicModel objects are returned, flagged in place. For example,
                        // three topics give one with featured set to true and two whose flag is
                        // left as it was. An empty list yields an empty list and no featured
                        // topic.
                        if (i == 0) {
                            topic.featured = true
                        }
                        topic
                    }
                    // The whole adapter is refreshed because the list reference is replaced, not
                    // edited item by item.
                    topicAdapter.notifyDataSetChanged()
                }
            }
            8 -> {
                val self = target as DailyPassDetailsFragment
                val validated = value as Boolean
                // A false value does nothing. Only true marks attendance and updates the screen.
                if (validated) {
                    self.activity
                    self.dailyPass?.booking?.run {
                        // The timestamp is in whole seconds by integer division; for example,
                        // 12_345_678 ms gives 12_345. Nothing is written when dailyPass or its
                        // booking is null.
                        attendedAt = System.currentTimeMillis() / 1000
                        attendance = true
                    }
                    val swipeCTALayout = self.view?.findViewById<LinearLayout?>(R.id.swipeLayout)
                    if (swipeCTALayout != null) {
                        // The transition is begun on the swipe layout before it is hidden. Another
                        // is begun on the details container before bindViews runs, so each comes
                        // ahead of the change it accompanies.
                        TransitionHelper.beginDelayed(swipeCTALayout, SwipeOutTransition())
                        swipeCTALayout.visibility = View.GONE
                    }
                    val detailsUI = self.view?.findViewById<FrameLayout?>(R.id.dpContainer)
                    if (detailsUI != null) {
                        TransitionHelper.beginDelayed(detailsUI, ContainerTransition())
                    }
                    // bindViews is called whether or not either container was found.
                    self.bindViews()
                }
            }
            9 -> {
                val self = target as HomeTabSearchResultPagerFragment
                val err = value as VolleyError
                // Only an error for which one of the three checks returns true reaches VolleyUtil.
                // Any other error is ignored, and so is any error that arrives while the fragment
                // has no activity.
                when {
                    com.canhub.cropper.o_2.Y(err) ||
                            com.canhub.cropper.o_2.W(err) ||
                            com.canhub.cropper.o_2.V(err) -> {
                        self.activity?.let { activity ->
                            VolleyUtil.handleError(activity, err, null, false, false, object : TypeToken<Any>() {}.type)
                        }
                    }
                }
            }
            10 -> {
                val self = target as MoreTabAccountFragment
                val it = value as Int?
                val changePasswordButton = self.view?.findViewById<LinearLayout?>(R.id.changePassword)
                // The visibility change is applied only while the fragment's view exists and
                // contains the changePassword layout.
                if (changePasswordButton != null) {
                    ViewVisibility.update(it, "it", changePasswordButton)
                }
            }
            11 -> {
                val self = target as MoreTabDistanceUnitFragment
                val it = value as Int?
                val loader = self.getLoader()
                // As in the other loader branches, a null loader drops the value.
                if (loader != null) {
                    LoadingBarBinder.setLoadingState(it, "it", loader)
                }
            }
            12 -> {
                val self = target as SendFeedbackFragment
                val it = value as Int?
                val loader = self.getLoader()
                if (loader != null) {
                    LoadingBarBinder.setLoadingState(it, "it", loader)
                }
            }
            13 -> {
                val self = target as MoreTabMainFragment
                val it = value as Int?
                val faqButton = self.view?.findViewById<LinearLayout?>(R.id.faq)
                // The FAQ entry is updated the same way as the other visibility branches, so a
                // missing view skips it.
                if (faqButton != null) {
                    ViewVisibility.update(it, "it", faqButton)
                }
            }
            14 -> {
                val self = target as PenaltiesFragment
                val it = value as Int?
                val loader = self.getLoader()
                if (loader != null) {
                    LoadingBarBinder.setLoadingState(it, "it", loader)
                }
            }
            15 -> {
                val self = target as ReferAFriendFragment
                // The List<String> cast does not check the elements. A null adapter leaves the
                // list unused.
                val newlist = value as List<String>
                self.adapter?.setItems(newlist)
            }
            16 -> {
                val self = target as OnboardingDateOfBirthFragment
                val it = value as Int?
                val loader = self.getLoader()
                if (loader != null) {
                    // This branch passes "loading" as the second argument, as the login branch
                    // does, while the other loader branches pass "it".
                    LoadingBarBinder.setLoadingState(it, "loading", loader)
                }
            }
            17 -> {
                val self = target as NameFragment
                val user = value as UserModel?
                if (user != null) {
                    (self.activity as? NameFragment.OnboardingNameHost)?.onUserUpdated2(user)
                } else {
                    // A null user counts as a failure. It is reported with the error_try_again
                    // string, but only while an activity is attached.
                    self.activity?.let { activity ->
                        c_2.n(activity, R.string.error_try_again).show()
                    }
                }
            }
            else -> {
                // Any kind outside 0 to 17, negative ones included, reaches this branch, so the
                // target must then be a BackableNamedFragment.
                val self = target as BackableNamedFragment
                val homepageMessages = value as List<HomepageMessageViewModel>
                val homepageMessagesListView = self.view?.findViewById<NonScrollListView?>(R.id.homepageMessages)
                (homepageMessagesListView?.adapter as? HomepageMessageAdapter)?.run {
                    messages = homepageMessages
                    notifyDataSetChanged()
                }
            }
        }
    }
}
