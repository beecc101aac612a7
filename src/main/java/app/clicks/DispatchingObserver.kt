/*
 * Sends each observed value to one of many screens. The kind given to the constructor picks a
 * branch in onChanged. That branch casts both target and the value to the types it expects, then
 * applies the value to a view, adapter or helper on that screen. Each instance stays bound to one
 * kind and one target, and no branch shares state with another. If the kind does not match the
 * target's class, or the value has the wrong type, the cast throws instead of the value being
 * skipped.
 */
package app.clicks

import com.adyen.checkout.dropin.ui.action.ActionComponentDialogFragment as DropInFragment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.components.ComponentError as ComponentErrorInfo
import app.penalty.PenaltiesFragment
import app.ui.notifications.PromotionalNotificationFragment
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceErrorModel
import com.mimevik.app.api.WebServiceErrorTypeTypes
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexRequestBaseFragment
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabChoosePassFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.ClubView
import com.mimevik.app.ui.MembershipStatusView
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.ItemHolder as k3_2
import com.syvinor.shake.internal.HomeFragment as u5
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import kotlin.jvm.internal.k_2

/**
 * Observer shared by several screens: [kind] selects the handler and [target] is the
 * screen or component that the observed value is applied to.
 */
class DispatchingObserver(private val kind: Int, private val target: Any) : Observer<Any?> {

    /**
     * Chooses the handler by kind alone, so the caller must pair the kind with the matching target
     * class. Kinds 0 through 22 each have their own branch, and every other value, such as 23 or
     * -1, falls to the last branch.
     */
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val f = target as DropInFragment
                val componentError = t as ComponentErrorInfo?
                if (componentError != null) {
                    // A null error makes this branch do nothing. Otherwise the fragment's simple
                    // class name and the error message go to k_2.T, and then the error is shown
                    // with the action_failed string as its title.
                    k_2.T(DropInFragment::class.java.simpleName, componentError.errorMessage)
                    f.protocol.showError(f.getString(R.string.action_failed), componentError.errorMessage, true)
                }
            }
            1 -> {
                val f = target as CheckoutActivity
                // The cast is to a non-nullable Boolean, so a null value fails here. Only true
                // opens the passport dialog, and false is ignored.
                val msgShown = t as Boolean
                if (msgShown) {
                    f.showPassportDialog(null)
                }
            }
            2 -> {
                val f = target as AdvancedFiltersDialog
                // The value must be a non-null visibility constant such as View.GONE, because of
                // the !! below. If the layout is missing from the dialog, the safe call skips the
                // update.
                val visibility = t as Int?
                f.findViewById<LinearLayout>(R.id.availableOnlyLayout)?.setVisibility(visibility!!)
            }
            3 -> {
                val f = target as AuthChooseCountryDialog
                val enabled = t as Boolean?
                f.findViewById<AnimatedButton>(R.id.continueButton)?.setEnabled(enabled!!)
            }
            4 -> {
                val f = target as AuthLoginEmailFragment
                // The observed value is never read, so any emission, including null, opens the
                // membership dialog.
                with(AuthLoginEmailFragment) { f.showChooseMembershipDialog() }
            }
            5 -> {
                val f = target as AuthForgotPasswordFragment
                val error = t as VolleyError?
                val activity = f.getActivity()
                // If the fragment is detached and has no activity, the error is dropped. When it
                // is handled, the error must be non-null. The fifth argument is true here but
                // false in the branches for kinds 11 and 14.
                if (activity != null) {
                    VolleyUtil.handleError(activity, error!!, null, false, true, object: TypeToken<WebServiceErrorModel<WebServiceErrorTypeTypes>?>() {}.type)
                }
            }
            6 -> {
                val f = target as AuthVerifyEmailFragment
                // A null string is passed straight to setText and is not skipped.
                val text = t as String?
                f.view?.findViewById<TextView>(R.id.buttonResend)?.setText(text)
            }
            7 -> {
                val f = target as CreateUpdateBillingAddressFragment
                // Sets the error text and the error state from the same value. For example,
                // "Required" shows the message, and null clears it and disables the error state.
                val s = t as String?
                f.view?.findViewById<SelfValidateTextInputLayout>(R.id.lastNameLayout)?.setError(s)
                f.view?.findViewById<SelfValidateTextInputLayout>(R.id.lastNameLayout)?.setErrorEnabled(s != null)
            }
            8 -> {
                // Star projections are used because only the view lookup matters here, not the
                // fragment's type arguments.
                val f = target as BookableListPagerFragment<*, *, *>
                val visibility = t as Int?
                f.view?.findViewById<RecyclerView>(R.id.results)?.setVisibility(visibility!!)
            }
            9 -> {
                val f = target as BrireNexRequestBaseFragment
                val enabled = t as Boolean?
                f.view?.findViewById<AnimatedButton>(R.id.btnSubmit)?.setEnabled(enabled!!)
            }
            10 -> {
                val f = target as HomeTabChoosePassFragment
                // The cast is unchecked, so the list's element type is not verified at runtime.
                // The field keeps its own mutable copy, or null if the value is null.
                val dailyPassListModel = t as List<DailyPassModel>?
                f.dailyPasses = dailyPassListModel?.toMutableList()

                // If no adapter exists yet, only the field is updated. A null list reaches the
                // adapter as an empty ArrayList, while the field stays null.
                f.adapter?.let {
                    it.passes = dailyPassListModel ?: ArrayList()
                    it.notifyDataSetChanged()
                }

                // Visibility is read from f.dailyPasses, so it must be assigned before this point. A
                // null list hides the message and shows the list; an empty list shows the message
                // and hides the list.
                f.view?.findViewById<TextView>(R.id.noPassMessage)?.setVisibility(
                    if(f.dailyPasses?.isEmpty() == true)
                        View.VISIBLE
                    else
                        View.GONE
                )

                // Mirrors the message above. For an empty list the recycler is GONE and the
                // message is VISIBLE. For null or a list of 3 passes, the recycler is VISIBLE and
                // the message is GONE.
                f.view?.findViewById<RecyclerView>(R.id.passRecyclerView)?.setVisibility(
                    if(f.dailyPasses?.isEmpty() == true)
                        View.GONE
                    else
                        View.VISIBLE
                )
            }
            11 -> {
                val f = target as ParentAppCompatActivity
                // Here the activity itself is the target, so no attachment check is needed, but
                // the error must be non-null.
                val s = t as VolleyError?
                VolleyUtil.handleError(f, s!!, null, false, false, object: TypeToken<WebServiceErrorModel<WebServiceErrorTypeTypes>?>() {}.type)
            }
            12 -> {
                val f = target as MoreTabDeleteAccountFragment
                val visibility = t as Int?
                f.getLoader()?.setVisibility(visibility!!)
            }
            13 -> {
                val f = target as MoreTabPaymentMethodsFragment
                val visibility = t as Int?
                f.view?.findViewById<AnimatedButton>(R.id.btnAction)?.setVisibility(visibility!!)
            }
            14 -> {
                val f = target as MoreTabUpdatePasswordFragment
                // A null error ends onChanged early through the elvis return. The check for an
                // activity comes first, so a detached fragment also does nothing.
                val error = t as VolleyError?
                if (f.activity != null) VolleyUtil.handleError(f.activity!!, error ?: return, null, false, false, object : TypeToken<
                        WebServiceErrorModel<WebServiceErrorTypeTypes>?
                        >() {}.type)
            }
            15 -> {
                val f = target as SendFeedbackFragment
                // This branch uses no safe calls, so the fragment must have a view that contains
                // quickChooseClubView, and the visibility must be non-null.
                val visibility = t as Int?
                f.getView()!!.findViewById<ClubView>(R.id.quickChooseClubView).setVisibility(visibility!!)
            }
            16 -> {
                val f = target as FeedbackSelectionFragment
                val visibility = t as Int?
                f.getLoader()?.setVisibility(visibility!!)
            }
            17 -> {
                val f = target as MoreTabMainFragment
                // The unit string, or null, is written directly to the currentDistanceUnit label.
                val unit = t as String?
                f.view?.findViewById<TextView>(R.id.currentDistanceUnit)?.setText(unit)
            }
            18 -> {
                val f = target as MoreTabMembershipFragment
                // The same model, null included, is given to both the status view and the upgrade
                // button, so the two always reflect one value.
                val model = t as MembershipModel?
                f.view?.findViewById<MembershipStatusView>(R.id.membershipStatusView)?.setupWith(model)
                f.view?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)?.let { MembershipUpgradeButton.bindStatus(it, model) }
            }
            19 -> {
                val f = target as PromotionalNotificationFragment
                // Like the loader branches for kinds 12 and 16, this one needs a non-null
                // visibility, but skips the update when getLoader returns null.
                val visibility = t as Int?
                f.getLoader()?.setVisibility(visibility!!)
            }
            20 -> {
                val f = target as PenaltiesFragment
                // The end date text is set as received, and a null string is passed on as well.
                val s = t as String?
                f.view?.findViewById<TextView>(R.id.endOn)?.setText(s)
            }
            21 -> {
                val f = target as BackableNamedFragment
                // Shows or hides the titled toolbar, skipping the update if the fragment has no
                // view or no such toolbar.
                val visibility = t as Int?
                f.view?.findViewById<View>(R.id.toolbarWithTitle)?.setVisibility(visibility!!)
            }
            22 -> {
                // Passes the cast target and the nullable value to u5.B without touching any views
                // in this class.
                u5.B(target as u5, t as k3_2?)
            }
            else -> {
                // Catches every kind not matched above, so any unrecognised kind value ends up
                // calling w5_2.F with a target cast to w5_2.
                w5_2.F(target as w5_2, t as Attachment?)
            }
        }
    }
}
