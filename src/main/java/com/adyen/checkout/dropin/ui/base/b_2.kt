/*
 * Routes LiveData emissions to many different screens through one Observer class. The integer a
 * picks a branch of the when, and b is the object that branch casts and updates. Each branch casts
 * the emitted value to the type that screen expects. It then does one of four things: reports an
 * error through VolleyUtil or a component handler, writes text into a view, sets a loader state,
 * or forwards the value to another observer or method. The pair (a, b) is fixed at construction,
 * so b must have the type the branch for a casts to, or the first emission throws
 * ClassCastException.
 */
package com.adyen.checkout.dropin.ui.base

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.adyen.checkout.core.exception.ComponentException
import com.adyen.checkout.qrcode.QRCodeComponent
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.activity.splash.SplashActivityObserveSettingsDataErrorType23
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.controller.adapter.MembershipCardAdapter
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialog
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.manager.ApiErrorTypeToken
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.brirenex.vod.VodRequestFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationsErrorType
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputLayout
import com.syvinor.shake.internal.HomeFragment as u5
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import app.observers.AppHelpers
import app.observers.FrameSymbolAdapter
import actionhost.ActionHostFragment
import kotlin.jvm.internal.k_2
import app.ui.notifications.MoreTabNotificationFragment
import com.adyen.checkout.components.ComponentError as ComponentErrorInfo
import app.penalty.PenaltiesFragment

/**
 * a selects the branch: values 0 to 22 have their own case, and every other value falls to the
 * final else. b is the receiver that the selected branch casts and acts on.
 */
class b_2(@JvmField val a: Int, @JvmField val b: Any) : Observer<Any?> {
    override fun onChanged(newValue: Any?) {
        val target = b
        when (a) {
            0 -> {
                val fragment = target as BaseComponentDialogFragment
                // Null emissions are skipped, so the log call and handleError run only for an
                // actual ComponentError.
                val error = newValue as ComponentErrorInfo?
                if (error != null) {
                    k_2.B0(6, BaseComponentDialogFragment::class.java.simpleName, error.exception, "ComponentError")
                    fragment.handleError(error)
                }
            }
            // Reads the component's private mErrorObserver by reflection on every emission and
            // hands the value to it, so the result is whatever that observer does. If the field is
            // renamed or removed, getDeclaredField throws NoSuchFieldException.
            1 -> (QRCodeComponent::class.java.getDeclaredField("mErrorObserver").apply { isAccessible = true }.get(target as QRCodeComponent) as Observer<ComponentException>).onChanged(newValue as ComponentException?)
            2 -> {
                val activity = target as SplashActivity
                val error = newValue as VolleyError?
                if (error != null) {
                    // Country fetch failures always carry this fixed message, and the settings
                    // error type is passed to handleError together with two false flags.
                    val message = activity.getString(R.string.error_while_fetching_countries)
                    val type = SplashActivityObserveSettingsDataErrorType23().type
                    VolleyUtil.handleError(activity, error, message, false, false, type)
                }
            }
            3 -> {
                val holder = target as MembershipCardAdapter.MembershipCardWithQrCodeViewHolder
                // The Long is shown as-is inside the expiration string, so an emission of 42 puts
                // the text "42" into that resource.
                val time = newValue as Long
                val itemView = holder.itemView
                // The timer view is looked up again on every tick, and nothing is written if the
                // holder's layout has no qrCodeTimer.
                val qrCodeTimer = itemView.findViewById<TextView>(R.id.qrCodeTimer)
                if (qrCodeTimer != null)
                    qrCodeTimer.setText(itemView.context.getString(R.string.app_my_activity_qr_code_expiration, time.toString()))
            }
            4 -> {
                val this_ = target as TaxIdentificationPassportDialog
                // The emitted UserModel, which may be null, goes to c_2.w under the key "user"
                // first. Only after that is onResult invoked with this dialog and 0.
                androidx.navigation.fragment.c_2.w(this_.context, newValue as UserModel?, "user")
                this_.onResult.invoke(this_, 0)
            }
            5 -> {
                val fragment = target as AuthLoginEmailFragment
                val activity = fragment.activity
                // Without an attached activity the error is dropped. Unlike the splash and
                // notification branches, this call passes no message and sets the fourth flag to
                // true.
                if (activity != null) {
                    val error = newValue as VolleyError
                    val type = ApiErrorTypeToken().type
                    VolleyUtil.handleError(activity, error, null, false, true, type)
                }
            }
            6 -> {
                val this_ = target as AuthForgotPasswordFragment
                // _$_findCachedViewById may return null when the view is absent, so the update is
                // skipped instead of failing. Branches 10, 13, 18 and 20 follow the same pattern.
                val resetButton = this_.`_$_findCachedViewById`(R.id.resetButton) as AnimatedButton?
                if (resetButton != null)
                    resetButton.setText(newValue as String?)
            }
            7 -> {
                // Branches 7, 19 and 21 share this shape: the Int? emission and the label
                // "loading" reach setLoadingState only when the fragment has a loader.
                val loader = (target as RegisterEmailFragment).getLoader()
                if (loader != null)
                    AppHelpers.setLoadingState(newValue as Int?, "loading", loader)
            }
            8 -> {
                val this_ = target as AuthEntryChoiceFragment
                // Session state is cleared before the message dialog is built, and it is cleared
                // even when the fragment has no activity to show it in.
                AuthActivity.SessionResetHelper.clearSessionState()
                val activity = this_.activity
                if (activity != null)
                    androidx.navigation.fragment.c_2.o(activity, newValue as String).show()
            }
            9 -> {
                val this_ = target as AuthVerifyEmailFragment
                // Only true shows the success toast; false leaves the screen unchanged.
                if (newValue as Boolean) {
                    val activity = this_.activity
                    if (activity != null)
                        androidx.navigation.fragment.c_2.u(activity, R.string.app_auth_verify_email_success_toast).show()
                }
            }
            10 -> {
                val this_ = target as BookableListPagerFragment<*, *, *>
                val noResults = this_.`_$_findCachedViewById`(R.id.noResults) as TextView?
                if (noResults != null)
                    noResults.setText(newValue as String?)
            }
            // The Pair is passed straight through, null included, and setupTermsAndConditions
            // decides what to show.
            11 -> (target as VodRequestFragment).setupTermsAndConditions(newValue as Pair<String, String?>?)
            12 -> {
                val this_ = target as MoreTabPaymentMethodsFragment
                val paymentMethodsListLayout = this_.`_$_findCachedViewById`(R.id.paymentMethodsListLayout) as LinearLayout
                val activity = this_.activity
                // The emitted value is not read, so each emission re-applies colorBackground using
                // the activity theme, or no theme when the fragment is detached. Branch 14 does
                // the same for the feedback layout.
                paymentMethodsListLayout.setBackgroundColor(this_.resources.getColor(R.color.colorBackground, activity?.theme))
            }
            13 -> {
                val this_ = target as MoreTabUpdatePasswordFragment
                val newPasswordLayout = this_.`_$_findCachedViewById`(R.id.newPasswordLayout) as TextInputLayout?
                if (newPasswordLayout != null)
                    // Emitting null clears the error shown under the new-password field, and a
                    // string replaces it.
                    newPasswordLayout.setError(newValue as String?)
            }
            14 -> {
                val this_ = target as SendFeedbackFragment
                val sendFeedbackLayout = this_.`_$_findCachedViewById`(R.id.sendFeedbackLayout) as LinearLayout
                val activity = this_.activity
                sendFeedbackLayout.setBackgroundColor(this_.resources.getColor(R.color.colorBackground, activity?.theme))
            }
            15 -> {
                val this_ = target as MoreTabMainFragment
                val penalty = this_.`_$_findCachedViewById`(R.id.penalty) as LinearLayout?
                if (penalty != null)
                    // The Int? emission and the name "it" go to applyVisibility together with the
                    // penalty row, and only when that row exists.
                    FrameSymbolAdapter.applyVisibility(newValue as Int?, "it", penalty)
            }
            16 -> {
                val this_ = target as MoreTabMembershipFragment
                // If bulletAdapter's value is null, the list is dropped. Because the cast is
                // unchecked, the list's element type is not verified here.
                @Suppress("UNCHECKED_CAST")
                (this_.bulletAdapter.value as BulletPointAdapter?)?.setItems(newValue as List<Nothing>)
            }
            17 -> {
                val this_ = target as MoreTabNotificationFragment
                val error = newValue as VolleyError?
                val activity = this_.activity
                // Both the activity and the error must be non-null, or the emission is ignored.
                if (activity != null && error != null) {
                    val type = MoreTabNotificationsErrorType().type
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                }
            }
            18 -> {
                val this_ = target as PenaltiesFragment
                val unattendedText = this_.`_$_findCachedViewById`(R.id.unattendedText) as TextView?
                if (unattendedText != null)
                    unattendedText.setText(newValue as String?)
            }
            19 -> {
                val loader = (target as UserOnboardingEmergencyFragment).getLoader()
                if (loader != null)
                    AppHelpers.setLoadingState(newValue as Int?, "loading", loader)
            }
            20 -> {
                val this_ = target as ActionHostFragment
                val titleText = this_.`_$_findCachedViewById`(R.id.titleText) as TextView?
                if (titleText != null)
                    titleText.setText(newValue as String?)
            }
            21 -> {
                val loader = (target as UserOnboardingPhoneFragment).getLoader()
                if (loader != null)
                    AppHelpers.setLoadingState(newValue as Int?, "loading", loader)
            }
            // Branch 22 and the final else pass the cast receiver and the Boolean? to static
            // methods on the aliased classes. Any a outside 0 to 22 reaches the else and casts b
            // to w5_2.
            22 -> u5.z(target as u5, newValue as Boolean?)
            else -> w5_2.K(target as w5_2, newValue as Boolean?)
        }
    }
}
