/*
 * Dispatches each observed value to one of many screen-specific handlers, chosen by an integer
 * branch fixed at construction. Each branch casts owner to one concrete screen type and usually
 * casts the value too. It then updates a view, forwards to a helper, or calls a method on the
 * owner. Branch and owner must be paired correctly at creation, because a mismatched owner or
 * value type throws ClassCastException on the first change. Most view lookups are null-checked, so
 * a change that arrives after the view is gone is ignored.
 */
package com.adyen.checkout.dropin.ui.component

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.MarketplaceAdapter
import com.mimevik.app.controller.dialog.taxidentificationnumber.TaxIdentificationNumberDialog
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexCallBaseFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassErrorTypeToken
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.controller.fragment.useronboarding.name.OnboardingNameErrorTypeToken
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderObservers
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.ItemHolder as k3_2
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import com.syvinor.shake.internal.TicketMarkFragment as x5_2
import kotlin.jvm.internal.k_2
import app.observers.AppHelpers
import onboarding.OnboardingDateOfBirthFragment
import com.adyen.checkout.components.ComponentError as ComponentErrorInfo
import com.adyen.checkout.dropin.ui.base.BaseComponentDialogFragment as j_2
import app.penalty.PenaltiesFragment
import app.referrals.ReferAFriendFragment

/**
 * Observer shared by several screens; [branch] selects which handler runs against [owner].
 */
class h_2 ( val branch: Int, val owner: Any) : Observer<Any> {
    /**
     * Exactly one branch runs per change, and nothing is cast or checked until a value actually
     * arrives.
     */
    override fun onChanged(value: Any?) {
        when (branch){
            0 -> {
                val fragment = owner as j_2
                // A null value means there is no error, so nothing is handled.
                val componentError = value as ComponentErrorInfo?
                if (componentError != null) {
                    fragment.handleError(componentError)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = owner as (Any?) -> Unit
                // The value is passed through unchanged, including null.
                callback.invoke(value)
            }
            2 -> {
                val dialog = owner as TaxIdentificationNumberDialog
                // If the dialog has no loading bar, the loading state is left untouched.
                val bar: LoadingBar? = dialog.findViewById(R.id.loading)
                if (bar != null) {
                    AppHelpers.setLoadingState(value as Int?, "loading", bar)
                }
            }
            3 -> {
                val fragment = owner as AuthEntryChoiceFragment
                // A null model throws here, before either text view changes. The title becomes the
                // full text with one space appended.
                val model = value as SpannableTextModel
                (fragment.`_$_findCachedViewById`(R.id.textviewTitle) as TextView).text =
                    SpannableString(AppHelpers.concat(model.fullText, " "))
                val clickable = SpannableString(model.clickableText)
                // Flag 0 and a span from 0 to the length underline every character, for example 0
                // to 8 for an eight-character string.
                clickable.setSpan(UnderlineSpan(), 0, clickable.length, 0)
                (fragment.`_$_findCachedViewById`(R.id.switchTextview) as TextView).text = clickable
            }
            4 -> {
                val fragment = owner as BrireNexCallBaseFragment
                // The nullable cast makes a missing button skip the update rather than throw.
                val button = fragment.`_$_findCachedViewById`(R.id.btnCall) as AnimatedButton?
                if (button != null) {
                    button.text = value as String?
                }
            }
            5 -> {
                val fragment = owner as BookingTabMainFragment
                val view = fragment.`_$_findCachedViewById`(R.id.bottomCTAtext) as TextView?
                if (view != null) {
                    view.text = value as String?
                }
            }
            6 -> {
                val fragment = owner as HomeTabMainFragment
                val view = fragment.`_$_findCachedViewById`(R.id.marketplace) as RecyclerView?
                val adapter = view?.adapter as? MarketplaceAdapter
                if (adapter != null) {
                    @Suppress("UNCHECKED_CAST")
                    adapter.tiles = value as List<Nothing>
                    // The whole tile list is replaced, so every row is rebound instead of
                    // notifying a range.
                    adapter.notifyDataSetChanged()
                }
            }
            7 -> {
                val fragment = owner as DailyPassDetailsFragment
                val error = value as VolleyError?
                val activity = fragment.activity
                // Both an attached activity and a non-null error are required; otherwise the error
                // is dropped.
                if (activity != null && error != null) {
                    // The token's type goes to the shared Volley error handler. Branch 13 makes
                    // the same call but passes true instead of false as the fifth argument.
                    val type = DailyPassErrorTypeToken().type
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                }
            }
            8 -> {
                val fragment = owner as MoreTabDistanceUnitFragment
                // The observed value is ignored, and any change just refreshes the highlighted
                // unit.
                fragment.highlightSelectedUnit()
            }
            9 -> {
                val fragment = owner as MoreTabMainFragment
                val loader = fragment.getLoader()
                if (loader != null) {
                    AppHelpers.setLoadingState(value as Int?, "it", loader)
                }
            }
            10 -> {
                val fragment = owner as PenaltiesFragment
                val view = fragment.`_$_findCachedViewById`(R.id.unattendedValue) as TextView?
                if (view != null) {
                    // A null count is shown as the text "null", because toString on a null Int?
                    // returns that string.
                    view.text = (value as Int?).toString()
                }
            }
            11 -> {
                val fragment = owner as ReferAFriendFragment
                // The cast is non-null, so a missing layout throws; the value itself is ignored.
                val layout = fragment.`_$_findCachedViewById`(R.id.referAFriendLayout) as CoordinatorLayout
                // The color is resolved against the activity theme, which is null once the
                // fragment is detached.
                layout.setBackgroundColor(
                    fragment.resources.getColor(R.color.colorBackground, fragment.activity?.theme)
                )
            }
            12 -> {
                val fragment = owner as OnboardingDateOfBirthFragment
                val button = fragment.`_$_findCachedViewById`(R.id.nextButton) as AnimatedButton?
                if (button != null) {
                    // The cast is non-null, so a null Boolean throws instead of leaving the button
                    // unchanged.
                    button.isEnabled = value as Boolean
                }
            }
            13 -> {
                val fragment = owner as NameFragment
                val activity = fragment.activity
                if (activity != null) {
                    // Unlike branch 7, a null error throws here, but only while the activity is
                    // still attached.
                    val error = value as VolleyError
                    val type = OnboardingNameErrorTypeToken().type
                    VolleyUtil.handleError(activity, error, null, false, true, type)
                }
            }
            14 -> {
                val observers = owner as ProfileHeaderObservers
                // A null message type throws here.
                observers.onHomepageMessage(value as HomepageMessageTypeEnum)
            }
            15 -> {
                // Forwards the owner and the cast value to the static J method of the same type.
                w5_2.J(owner as w5_2, value as k3_2)
            }
            else -> {
                // Every branch outside 0 to 15, including negative numbers, ends up here.
                x5_2.x(owner as x5_2, value as Attachment)
            }
        }
    }
}
