/*
 * A LiveData Observer that serves many owners: the constructor fixes an integer selector and an
 * owner object, and each emitted value is routed to one branch chosen by that selector. Each
 * branch casts the owner and the value to the types it expects, then applies the value to that
 * owner's views or adapters, or passes it to an error handler. The two fields are the only state,
 * and every call reads both, so a selector must always be paired with a matching owner. Any
 * selector outside 0 to 22, negatives included, falls through to the last branch.
 */
package com.adyen.checkout.dropin.ui.component

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.adapter.AchievementAdapter2
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexRequestBaseFragment
import com.mimevik.app.controller.fragment.other.brirenex.vod.VodCallFragment
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabChoosePassFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import app.ui.notifications.PromotionalNotificationFragment
import app.observers.FrameSymbolAdapter
import loading.LoadingBarBinder
import com.adyen.checkout.components.ComponentError as ComponentErrorInfo
import app.penalty.PenaltiesFragment

/**
 * Shared LiveData observer; [a] selects which owner [b] is and how the emitted value is applied to it.
 */
class o_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
) : Observer<Any?> {

    /**
     * The casts in each branch are checked only at runtime, so a selector paired with the wrong
     * owner or value type throws ClassCastException on the first emission, not at construction.
     */
    override fun onChanged(item: Any?) {
        when (a) {
            0 -> {
                val fragment = b as GooglePayComponentDialogFragment
                // A null error is ignored. Only a non-null error is logged and leads to the dialog's
                // back action.
                val it = item as ComponentErrorInfo?
                if (it != null) {
                    // The same simple class name serves as the tag for both calls below, so both
                    // entries share one tag.
                    val tag = GooglePayComponentDialogFragment::class.java.simpleName
                    kotlin.jvm.internal.k_2.B0(6, tag, it.exception, "ComponentError")
                    kotlin.jvm.internal.k_2.T(tag, it.getErrorMessage())
                    // The back action comes last, so the error is always recorded before the
                    // dialog leaves.
                    fragment.onBackPressed()
                }
            }
            1 -> {
                // The value is cast to non-null Boolean, so a null emission throws instead of
                // being passed on.
                CheckoutActivity.handleTinDialog(b as CheckoutActivity, item as Boolean)
            }
            2 -> {
                val dialog = b as AdvancedFiltersDialog
                // The visibility value may be null and is passed on unchanged; if the dialog has
                // no distance layout yet, findViewById returns null and the value is dropped.
                val visibility = item as Int?
                dialog.findViewById<LinearLayout>(R.id.distanceFilterLayout)?.let { layout ->
                    FrameSymbolAdapter.applyVisibility(visibility, "it", layout)
                }
            }
            3 -> {
                val fragment = b as AuthLoginEmailFragment
                val it = item as VolleyError
                if (!com.canhub.cropper.o_2.X(it)) {
                    fragment.activity?.let { activity ->
                        val type = object : TypeToken<Any>() {}.type
                        // The Volley branches differ only in the fifth argument: selectors 3, 5
                        // and 13 pass true, while 14 and 18 pass false. Each builds an anonymous
                        // TypeToken subclass whose captured type is Any.
                        VolleyUtil.handleError(activity, it, null, false, true, type)
                    }
                } else {
                    fragment.activity?.let { activity ->
                        val type = object : TypeToken<Any>() {}.type
                        VolleyUtil.handleError(activity, it, null, false, true, type)
                    }
                }
            }
            4 -> {
                val fragment = b as AuthForgotPasswordFragment
                // The emitted value is never read. Every emission, null included, leads to the
                // success message while the fragment has an activity, but a non-null value of
                // another type still fails the cast.
                val it = item as VolleyError?
                fragment.activity?.let { activity ->
                    androidx.navigation.fragment.c_2.u(activity, R.string.app_auth_forgot_password_success_message)
                        .show()
                }
            }
            5 -> {
                val fragment = b as AuthEntryChoiceFragment
                val it = item as VolleyError
                // The session state is cleared before the activity check, so it is reset even when
                // the fragment is detached and no error is shown.
                AuthActivity.SessionResetHelper.clearSessionState()
                fragment.activity?.let { activity ->
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, it, null, false, true, type)
                }
            }
            6 -> {
                val fragment = b as AuthVerifyEmailFragment
                // If getLoader() returns null, the state is dropped for this emission.
                val state = item as Int?
                fragment.getLoader()?.let { loader ->
                    LoadingBarBinder.setLoadingState(state, "loading", loader)
                }
            }
            7 -> {
                val fragment = b as CreateUpdateBillingAddressFragment
                // A non-null message both sets the text and turns on the error display. For
                // example, "Required" shows under the first-name field, and a later null clears
                // the text and turns the error display off.
                val error = item as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)?.error = error
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)?.isErrorEnabled = error != null
            }
            8 -> {
                // The star projections mean only the raw class is checked; the generic arguments
                // are never verified.
                val fragment = b as BookableListPagerFragment<*, *, *>
                val state = item as Int?
                fragment.view?.findViewById<LoadingBar>(R.id.paginationLoading)?.let { view ->
                    LoadingBarBinder.setLoadingState(state, "it", view)
                }
            }
            9 -> {
                val fragment = b as BrireNexRequestBaseFragment
                // A null value is assigned directly to the submit button's text.
                val text = item as String?
                fragment.view?.findViewById<AnimatedButton>(R.id.btnSubmit)?.text = text
            }
            10 -> {
                val fragment = b as VodCallFragment
                @Suppress("UNCHECKED_CAST")
                val offers = item as List<Nothing>
                val adapter = fragment.vodOfferAdapter
                adapter.offers = offers
                // Without this notification the list would keep drawing the rows of the previous
                // offers list.
                adapter.notifyDataSetChanged()
            }
            11 -> {
                val fragment = b as ChallengeTabChallengeDetailsFragment
                // A false value does nothing, and no branch here shows the join controls again
                // once they are hidden.
                val isJoined = item as Boolean
                if (isJoined) {
                    // INVISIBLE keeps the space the button and terms layout occupy, unlike GONE.
                    fragment.view?.findViewById<AnimatedButton>(R.id.joinButton)?.visibility = View.INVISIBLE
                    fragment.view?.findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility = View.INVISIBLE
                    fragment.challenge?.joined = true
                }
            }
            12 -> {
                val fragment = b as ChallengeTabMainFragment
                // Precondition: a list of at least two entries, with achievements at index 0 and
                // challenges at index 1. A shorter list throws IndexOutOfBoundsException.
                val lists = item as List<*>
                @Suppress("UNCHECKED_CAST")
                val achievements = lists[0] as List<Nothing>
                @Suppress("UNCHECKED_CAST")
                val challenges = lists[1] as List<Nothing>
                // The adapters update only while the fragment has a context. The challenge items
                // are built with a flag telling whether any achievements exist, so an empty
                // achievements list passes false.
                fragment.context?.let { context ->
                    fragment.challengeAdapter?.let { adapter ->
                        adapter.items = AchievementAdapter2.buildItems(context, challenges, achievements.isNotEmpty())
                        adapter.notifyDataSetChanged()
                    }
                    fragment.achievementAdapter?.let { adapter ->
                        adapter.achievements = achievements
                        adapter.notifyDataSetChanged()
                    }
                }
                // The empty-state update runs even when the context is null and the adapters were
                // skipped.
                fragment.updateEmptyState(fragment.isMember())
            }
            13 -> {
                val fragment = b as HomeTabChoosePassFragment
                val it = item as VolleyError
                fragment.activity?.let { activity ->
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, it, null, false, true, type)
                }
            }
            14 -> {
                val fragment = b as DailyPassDetailsFragment
                val it = item as VolleyError
                fragment.activity?.let { activity ->
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, it, null, false, false, type)
                }
            }
            15 -> {
                val fragment = b as MoreTabDeleteAccountFragment
                val state = item as Boolean
                // The delete button's enabled state follows the value exactly, and a null value
                // fails the Boolean cast.
                fragment.view?.findViewById<AnimatedButton>(R.id.deleteAccountButton)?.isEnabled = state
            }
            16 -> {
                val fragment = b as MoreTabPaymentMethodsFragment
                @Suppress("UNCHECKED_CAST")
                val cards = item as List<Nothing>
                // The new list replaces the adapter's items and is followed by a full refresh. No
                // diffing is done, so every row is rebound.
                val adapter = fragment.creditCardAdapter
                adapter.items = cards
                adapter.notifyDataSetChanged()
            }
            17 -> {
                val fragment = b as SendFeedbackFragment
                val show = item as Boolean
                // The preview and the picture picker are mutually exclusive. true shows the
                // preview and removes the picker, and false does the reverse.
                if (show) {
                    // Unlike the other branches, this one uses requireView(), which throws
                    // IllegalStateException if the fragment's view does not exist when the value
                    // arrives.
                    fragment.requireView().findViewById<LinearLayout>(R.id.preview).visibility = View.VISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.picturesPicker).visibility = View.GONE
                } else {
                    fragment.requireView().findViewById<LinearLayout>(R.id.preview).visibility = View.GONE
                    fragment.requireView().findViewById<ImageView>(R.id.picturesPicker).visibility = View.VISIBLE
                }
            }
            18 -> {
                val fragment = b as MoreTabMainFragment
                val it = item as VolleyError
                fragment.activity?.let { activity ->
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, it, null, false, false, type)
                }
            }
            19 -> {
                val fragment = b as MoreTabMembershipFragment
                @Suppress("UNCHECKED_CAST")
                val addons = item as List<Nothing>
                // If addonAdapter.value is null, the list contents stay stale, but the visibility
                // toggles below still run.
                fragment.addonAdapter.value?.let { adapter ->
                    adapter.topics = addons
                    adapter.notifyDataSetChanged()
                }
                // Exactly one of the list and its empty label is visible. An empty addons list
                // hides the list and shows the label, and any item reverses that.
                fragment.view?.findViewById<NonScrollListView>(R.id.addonsList)?.visibility = if (addons.isEmpty()) View.GONE else View.VISIBLE
                fragment.view?.findViewById<TextView>(R.id.addonsListEmpty)?.visibility = if (addons.isEmpty()) View.VISIBLE else View.GONE
            }
            20 -> {
                val fragment = b as PromotionalNotificationFragment
                // Only the promotional types "events" and "offers" move the toggle; any other
                // type, or a null one, leaves it unchanged.
                val user = item as UserModel?
                when (fragment.viewModel?.promotionalType?.value) {
                    "events" -> {
                        // A null user, null preferences or a null flag all uncheck the toggle,
                        // through the elvis default of false.
                        fragment.view?.findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.isChecked = user?.preferences?.marketingFromBrand ?: false
                    }
                    "offers" -> {
                        fragment.view?.findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.isChecked = user?.preferences?.marketingThirdParty ?: false
                    }
                }
            }
            21 -> {
                val fragment = b as PenaltiesFragment
                // A null value empties the start-date text, because TextView treats a null text as
                // empty.
                val formatted = item as String?
                fragment.view?.findViewById<TextView>(R.id.startOn)?.text = formatted
            }
            22 -> {
                val fragment = b as BackableNamedFragment
                // The value must be one of View's visibility constants and is applied as-is; null
                // fails the non-null Int cast.
                val visibility = item as Int
                fragment.view?.findViewById<View>(R.id.toolbarWithSearch)?.visibility = visibility
            }
            else -> {
                // This catch-all branch requires the owner to be the ticket fragment type and the
                // value to be an Attachment, so any unmatched selector with another owner throws
                // ClassCastException.
                w5_2.H(b as w5_2, item as Attachment)
            }
        }
    }
}
