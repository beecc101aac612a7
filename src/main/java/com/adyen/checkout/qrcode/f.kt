/*
 * Routes observer emissions to handlers for many screens. Each instance is built with an index a
 * and a target b, and onChanged casts b and the emitted value to the types that index expects,
 * then updates that screen's views or forwards the value. The handlers cover a QR code countdown,
 * Volley error reporting, loading bars, tab and pager rebuilding, list adapters, notification
 * status labels and form prefilling. The class keeps no state beyond its two constructor values,
 * so one instance serves one target and one kind of emission.
 */
package com.adyen.checkout.qrcode

import android.text.SpannableString
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabSelectionListener
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.fragment.tabchallenge.leaderboard.ChallengeTabLeaderboardFragment
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.LockableViewPager
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker
import com.syvinor.shake.internal.InspectFragment as v5_2
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import visibility.ViewVisibility
import loading.LoadingBarBinder
import app.ui.notifications.MoreTabNotificationFragment
import app.penalty.PenaltiesFragment
import com.mimevik.app.controller.fragment.BackableNamedFragment as LoadingScreenFragment
import app.brirenex.BrireNexRequestFragment
import app.referral.ReferralShareHandler
import java.util.concurrent.TimeUnit
import com.adyen.checkout.qrcode.QRCodeView as g_2
import com.adyen.checkout.qrcode.TimerData as i_2
import com.adyen.checkout.qrcode.databinding.QrcodeViewBinding

/**
 * Observer shared by several screens; [a] selects which handler runs for the target [b].
 */
class f(
    @JvmField val a: Int,
    @JvmField val b: Any?,
) : Observer<Any?> {
    /**
     * Each branch casts b and t with unchecked casts to the types fixed for that index, so an
     * instance built with a target or value of another type throws ClassCastException on the first
     * emission; any index outside 0 to 25 falls to the last branch.
     */
    override fun onChanged(t: Any?) {
        when (a) {
            0 -> {
                // Index 0 expects the QR code view as target and a timer value as emission, and
                // redraws the countdown on each tick.
                val view = b as g_2
                val timer = t as i_2
                val unit = TimeUnit.MILLISECONDS
                val minutes = unit.toMinutes(timer.millisUntilFinished)
                // Seconds are the remainder after whole minutes. For example, 125000 ms gives 2
                // minutes and 125 % 60 = 5 seconds, which the format string then shows.
                val seconds = unit.toSeconds(timer.millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1L)
                val timeLeft = view.resources.getString(R.string.checkout_qr_code_time_left_format, minutes, seconds)
                // The binding is built again over the existing child views on each emission
                // instead of being kept between calls.
                val binding = QrcodeViewBinding.bind(view)
                binding.textViewTimer.text = view.resources.getString(R.string.checkout_qr_code_timer_text, timeLeft)
                // The progress indicator takes the timer's own progress value directly; no value
                // is derived here from the remaining milliseconds.
                binding.progressIndicator.progress = timer.progress
            }
            1 -> {
                val activity = b as SplashActivity
                // The error is nullable here, and a null emission does nothing, so only a real
                // failure while loading settings reaches the error handler.
                val it = t as VolleyError?
                it?.let { error ->
                    val errorMessage = activity.getString(R.string.error_while_fetching_business_settings)
                    // The anonymous TypeToken subclass captures the type Any at runtime in the way
                    // Gson expects, and that type is passed on to the error handler.
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error, errorMessage, false, false, type)
                }
            }
            2 -> {
                val fragment = b as AuthForgotPasswordFragment
                fragment.activity?.let {
                    // Nothing is shown when the fragment is no longer attached to an activity,
                    // because fragment.activity is then null.
                    c_2.u(it, R.string.app_auth_forgot_password_success_message).show()
                }
            }
            3 -> {
                val fragment = b as RegisterEmailFragment
                fragment.activity?.let {
                    c_2.u(it, R.string.code_sent).show()
                }
                (fragment.activity as? RegisterEmailFragment.RegisterEmailCallbacks)?.onLogin()
            }
            4 -> {
                val fragment = b as AuthEntryChoiceFragment
                // A non-null user goes to the fragment's listener. A null user is treated as a
                // failure: the session state is cleared first and then the error message is shown.
                val it = t as UserModel?
                if (it != null) {
                    fragment.getListener()?.onUserLoaded(it)
                } else {
                    AuthActivity.SessionResetHelper.clearSessionState()
                    fragment.activity?.let { activity ->
                        c_2.n(activity, R.string.error_try_again).show()
                    }
                }
            }
            5 -> {
                val fragment = b as AuthVerifyEmailFragment
                val error = t as VolleyError
                fragment.activity?.let { activity ->
                    val type = object : TypeToken<Any>() {}.type
                    // Unlike index 1, no custom message is given, so the error handler receives
                    // null for it.
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                }
            }
            6 -> {
                val fragment = b as ParentBillingAddressListFragment<*>
                // The emitted Int is handed to the loading bar binder together with the view. If
                // the fragment has no loader, the value is dropped.
                val value = t as Int?
                fragment.getLoader()?.let { LoadingBarBinder.setLoadingState(value, "it", it) }
            }
            7 -> {
                val fragment = b as ClassDetailsFragment
                val it = t as String
                // The emitted string is shared from the class details screen through a referral
                // share handler built with the argument 1.
                ReferralShareHandler(1).share(fragment, it)
            }
            8 -> {
                val fragment = b as TabLayoutFragment<*>
                val titles = t as List<*>
                (fragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout?)
                    ?.clearOnTabSelectedListeners()
                (fragment.`_$_findCachedViewById`(R.id.viewPager) as LockableViewPager?)
                    ?.clearOnPageChangeListeners()
                (fragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout?)
                    ?.removeAllTabs()
                // All old listeners are cleared and all tabs removed before the rebuild, because
                // the same tab layout and pager are reused on every emission; without this, each
                // emission would stack another selection listener and another page listener on top
                // of the old ones. An empty title list leaves no tabs, but the adapter is still
                // set again below.
                for (i in 0 until titles.size) {
                    val tabLayout = fragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout?
                    if (tabLayout != null) {
                        val tab = (fragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout)
                            .newTab()
                            .setText(titles[i] as CharSequence?)
                        // The view is looked up on each pass, so if it is gone no tab is added and
                        // the loop just runs out.
                        tabLayout.addTab(tab)
                    }
                }
                (fragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout?)
                    ?.addOnTabSelectedListener(TabSelectionListener(fragment))
                (fragment.`_$_findCachedViewById`(R.id.viewPager) as LockableViewPager?)
                    ?.offscreenPageLimit = 4
                (fragment.`_$_findCachedViewById`(R.id.viewPager) as LockableViewPager?)
                    ?.adapter = fragment.pagerAdapter.apply { notifyDataSetChanged() }
                // Keeps the selected tab in sync with the pager position
                (fragment.`_$_findCachedViewById`(R.id.viewPager) as LockableViewPager?)
                    ?.addOnPageChangeListener(
                        TabLayout.TabLayoutOnPageChangeListener(
                            fragment.`_$_findCachedViewById`(R.id.tabLayout) as FullWidthScrollableTabLayout?
                        )
                    )
            }
            9 -> {
                val fragment = b as BrireNexRequestFragment
                // The emitted string, for example a remaining character count, is written as is;
                // null gives an empty label.
                val it = t as String?
                (fragment.`_$_findCachedViewById`(R.id.tvCharLeft) as TextView?)?.text = it
            }
            10 -> {
                val fragment = b as ActivityTabSessionsListPagerFragment
                @Suppress("UNCHECKED_CAST")
                val sessions = t as List<Nothing>
                // When the adapter does not exist yet, the emitted list is not kept anywhere and
                // is lost.
                fragment.adapter?.let {
                    it.membershipCards = sessions
                    it.notifyDataSetChanged()
                }
            }
            11 -> {
                val activity = b as ParentAppCompatActivity
                // The activity itself is the error target here, so no attachment check is needed
                // before reporting.
                val it = t as VolleyError
                val type = object : TypeToken<Any>() {}.type
                VolleyUtil.handleError(activity, it, null, false, false, type)
            }
            12 -> {
                val fragment = b as ChallengeTabLeaderboardFragment
                // Indexes 12 to 14 differ only in the fragment type; each passes the emitted value
                // to the loading bar with the id loading, if that view exists.
                val value = t as Int?
                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)
                    ?.let { LoadingBarBinder.setLoadingState(value, "it", it) }
            }
            13 -> {
                val fragment = b as LoadingScreenFragment
                val value = t as Int?
                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)
                    ?.let { LoadingBarBinder.setLoadingState(value, "it", it) }
            }
            14 -> {
                val fragment = b as HomeTabSearchFragment
                val value = t as Int?
                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)
                    ?.let { LoadingBarBinder.setLoadingState(value, "it", it) }
            }
            15 -> {
                val fragment = b as HomeTabSearchResultPagerFragment
                // A null message gives an empty error label.
                val it = t as String?
                (fragment.`_$_findCachedViewById`(R.id.errorMessage) as TextView?)?.text = it
            }
            16 -> {
                val fragment = b as MoreTabUpdatePasswordFragment
                // Same as index 6, but the loader comes from the password update screen.
                val value = t as Int?
                fragment.getLoader()?.let { LoadingBarBinder.setLoadingState(value, "it", it) }
            }
            17 -> {
                val fragment = b as MoreTabMainFragment
                val value = t as Int?
                (fragment.`_$_findCachedViewById`(R.id.referFriend) as LinearLayout?)
                    ?.let { ViewVisibility.update(value, "it", it) }
            }
            18 -> {
                val fragment = b as MoreTabMembershipFragment
                val errorMessage = t as String?
                (fragment.`_$_findCachedViewById`(R.id.addonsListEmpty) as TextView?)?.text = errorMessage
            }
            19 -> {
                val fragment = b as MoreTabNotificationFragment
                val it = t as UserModel?
                (fragment.`_$_findCachedViewById`(R.id.eventsNotificationsStatus) as TextView)
                    .setText(fragment.requireContext().getText(R.string.notification_off))
                (fragment.`_$_findCachedViewById`(R.id.offersNotificationsStatus) as TextView)
                    .setText(fragment.requireContext().getText(R.string.notification_off))
                // Both labels are reset to off first, and each is turned on only when its
                // preference is exactly true. A null user, null preferences or a false flag all
                // leave that label off, so an old on state never stays on.
                if (it?.preferences?.marketingFromBrand == true) {
                    (fragment.`_$_findCachedViewById`(R.id.eventsNotificationsStatus) as TextView)
                        .setText(fragment.requireContext().getText(R.string.notification_on))
                }
                if (it?.preferences?.marketingThirdParty == true) {
                    (fragment.`_$_findCachedViewById`(R.id.offersNotificationsStatus) as TextView)
                        .setText(fragment.requireContext().getText(R.string.notification_on))
                }
            }
            20 -> {
                val fragment = b as PenaltiesFragment
                val it = t as VolleyError?
                val activity = fragment.activity
                // An error is reported only when the fragment still has an activity and the
                // emission is non-null; otherwise it is dropped.
                if (activity != null && it != null) {
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, it, null, false, false, type)
                }
            }
            21 -> {
                val fragment = b as UserOnboardingEmergencyFragment
                // A null or blank name leaves the field unchanged, so text the user already typed
                // is not cleared.
                val name = t as String?
                if (!name.isNullOrBlank()) {
                    (fragment.`_$_findCachedViewById`(R.id.nameInput) as TextInputEditText?)?.setText(name)
                }
            }
            22 -> {
                val fragment = b as NameFragment
                // Same pattern as the other loader branches, except the binder is given the label
                // loading.
                val value = t as Int?
                fragment.getLoader()?.let { LoadingBarBinder.setLoadingState(value, "loading", it) }
            }
            23 -> {
                val fragment = b as UserOnboardingPhoneFragment
                // Kept as var because the number written to the field below may be shortened to
                // the local part. A number without a leading plus, such as 91234567, gives an
                // empty prefix and is written to the field unchanged.
                var phoneNumber = t as String?
                phoneNumber?.takeIf { it.isNotBlank() }?.let {
                    // Only a number that starts with a plus is handed to the picker for country
                    // detection.
                    val phonePrefix = if (it.startsWith("+")) it else null
                    // The picker detects the country from the full number and its calling code is
                    // taken with the "+". For example, "+6591234567" gives "+65": the picker is set
                    // to code 65 and the field gets "91234567".
                    val phoneCodePrefix = phonePrefix?.let { p ->
                        (fragment.`_$_findCachedViewById`(R.id.ccp) as CountryCodePicker?)?.let { ccp ->
                            ccp.setFullNumber(p)
                            "+" + ccp.selectedCountryCode
                        }
                    } ?: ""
                    // When the picker is missing or finds no calling code, the prefix is empty,
                    // this block is skipped and the full number goes to the field.
                    if (phoneCodePrefix.isNotBlank()) {
                        // A calling code that does not parse throws here. The error is only logged
                        // and the country picker keeps its current choice.
                        try {
                            (fragment.`_$_findCachedViewById`(R.id.ccp) as CountryCodePicker?)
                                ?.setCountryForPhoneCode(phoneCodePrefix.removePrefix("+").toInt())
                        } catch (e: NumberFormatException) {
                            // A parse failure is only printed, so the method carries on and still
                            // fills the field.
                            e.printStackTrace()
                        }
                        // The prefix is stripped even when parsing failed.
                        phoneNumber = it.removePrefix(phoneCodePrefix)
                    }
                    (fragment.`_$_findCachedViewById`(R.id.phoneInput) as TextInputEditText?)?.setText(phoneNumber)
                }
            }
            24 -> {
                val fragment = b as BackableNamedFragment
                (fragment.`_$_findCachedViewById`(R.id.memberDetails) as TextView?)?.text = t as SpannableString?
            }
            // Index 25 and every other unmatched index pass the Boolean emission to static
            // functions on the two aliased classes, with the target as their first argument.
            25 -> v5_2.x(b as v5_2, t as Boolean)
            else -> w5_2.y(b as w5_2, t as Boolean)
        }
    }
}
