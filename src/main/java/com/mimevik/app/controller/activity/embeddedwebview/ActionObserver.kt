/*
 * Routes each LiveData emission to one screen-specific UI update, chosen by the integer type given
 * at construction. The target is cast to the class that case expects, and the emitted value is
 * cast to the type that case reads. So type, target and the observed LiveData must be paired
 * correctly when the observer is created, or the first emission throws ClassCastException. Cases 0
 * to 19 each cover one screen or dialog, and any other type number, including a negative one,
 * falls to the last branch.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.controller.dialog.taxidentificationnumber.TaxIdentificationNumberDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexCallBaseFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderObservers
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.reflect.TypeToken
import com.mikhaellopez.lazydatepicker.LazyDatePicker
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import com.syvinor.shake.internal.TicketMarkFragment as x5_2
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.k_2
import onboarding.OnboardingDateOfBirthFragment
import app.penalty.PenaltiesFragment

@Suppress("UNCHECKED_CAST")
class ActionObserver(val type: Int, val target: Any?) : Observer<Any?> {
    /**
     * Each branch casts change itself. Cases that cast to a non-null type, such as 1, 2 or 14,
     * therefore require a non-null emission.
     */
    override fun onChanged(change: Any?) {
        when (type) {
            0 -> {
                val activity = target as BaseEmbeddedWebviewActivity
                // Shared error handling through VolleyUtil.handleError runs first, with a
                // TypeToken for Any. After that a retry state is always shown, so every error
                // produces both effects.
                val error = change as VolleyError
                val errorType: Type = object : TypeToken<Any>() {}.type
                VolleyUtil.handleError(activity, error, null, false, true, errorType)
                var connected = false
                // The connected flag turns true only when the active network reports Wi-Fi or
                // cellular transport. With no connectivity service, no active network
                // (capabilities come back null), or an Ethernet-only link, the first retry branch
                // runs.
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (connectivityManager != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    if (capabilities != null
                        && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                    ) {
                        connected = true
                    }
                }
                // Offline and failed-request errors get different codes
                if (!connected) {
                    activity.showRetryState(-6, true)
                } else {
                    activity.showRetryState(-44, true)
                }
            }
            1 -> {
                // The bar is looked up again on every emission, so a layout without R.id.loading
                // skips the update. The emitted Int is used as a View visibility value.
                val bar: LoadingBar? = (target as SplashActivity).findViewById(R.id.loading)
                if (bar != null) {
                    bar.visibility = change as Int
                }
            }
            2 -> {
                // The whole list is replaced on each emission, and notifyDataSetChanged rebinds
                // every row, so the cards follow the emitted list's order exactly.
                val adapter = (target as ChooseMembershipDialog).adapterLazy.value
                adapter.membershipCards = change as List<MembershipCardViewModel>
                adapter.notifyDataSetChanged()
            }
            3 -> {
                val dialog = target as TaxIdentificationNumberDialog
                // The possibly null user is passed with the key "user" to c_2.w before
                // resultCallback reports code 0. The callback therefore runs only after that call
                // has returned.
                c_2.w(dialog.activity, change as UserModel?, "user")
                dialog.resultCallback(dialog, 0)
            }
            // A null message clears the field's error, and a missing view or layout skips the
            // update entirely.
            4 -> {
                (target as AuthLoginEmailFragment).view?.findViewById<TextInputLayout>(R.id.mailLayout)?.error = change as String?
            }
            5 -> { AuthEntryChoiceFragment.actionBindTandCText(target as AuthEntryChoiceFragment, change as SpannableTextModel) }
            6 -> {
                (target as CreateUpdateBillingAddressFragment).view?.findViewById<AnimatedButton>(R.id.deleteButton)?.visibility = change as Int
            }
            7 -> { (target as BrireNexCallBaseFragment).bindCallButton(change as String) }
            // The emitted Int is applied directly as a colour value, not as a resource ID.
            8 -> {
                (target as BookingTabMainFragment).view?.findViewById<LinearLayout>(R.id.bottomCTAlayout)?.setBackgroundColor(change as Int)
            }
            9 -> {
                // The helper may return null when the bar is not found, in which case the emission
                // is ignored.
                val bar = ProfileHeaderObservers.ProfileHeaderHelpers.findLoadingBar(target as ChallengeTabMainFragment)
                if (bar != null) {
                    bar.visibility = change as Int
                }
            }
            10 -> {
                val fragment = target as DailyPassDetailsFragment
                // Only a true emission acts. Each true logs the event and presses back once, so a
                // repeated true would log and navigate twice.
                val cancelled = change as Boolean
                if (cancelled) {
                    fragment.activity
                    val activity = fragment.activity
                    if (activity != null) {
                        val bundle = Bundle()
                        val club = fragment.dailyPass?.club(activity)
                        // Without a club the event is still logged, with an empty bundle.
                        if (club != null) {
                            bundle.putString("club_name", club.analyticsName())
                            bundle.putString("country_code", club.countryCode)
                        }
                        k_2.b1(activity, "daily_pass_cancelled", bundle)
                    }
                    // Going through the back dispatcher means registered back callbacks run just
                    // as for a user press.
                    fragment.activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
            11 -> {
                val fragment = target as MoreTabPaymentMethodsFragment
                val error = change as VolleyError?
                val activity = fragment.activity
                // A null error is ignored. Unlike case 0, the fourth flag passed to handleError is
                // false and no retry state follows.
                if (activity != null && error != null) {
                    val errorType: Type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error, null, false, false, errorType)
                }
            }
            // A null value shows as empty text in the TextView.
            12 -> {
                (target as PersonalDetailsFragment).view?.findViewById<TextView>(R.id.thaiResidencyNumber)?.text = change as String?
            }
            13 -> {
                val fragment = target as MoreTabDistanceUnitFragment
                change as Boolean?
                val layout = fragment.view?.findViewById<LinearLayout>(R.id.distanceUnitLayout)
                val resources = fragment.resources
                val theme = fragment.activity?.theme
                layout!!.setBackgroundColor(resources.getColor(R.color.colorBackground, theme))
            }
            14 -> {
                val button = (target as SendFeedbackFragment).view?.findViewById<AnimatedButton>(R.id.btnSubmit)
                button!!.isEnabled = change as Boolean
            }
            15 -> {
                (target as MoreTabMainFragment).view?.findViewById<LinearLayout>(R.id.careers)?.visibility = change as Int
            }
            16 -> {
                val colorInt = change as Int?
                with((target as PenaltiesFragment)) {
                    // listOfNotNull drops views that are not found, and a null colour colours
                    // nothing.
                    listOfNotNull(
                        view?.findViewById<TextView>(R.id.unattendedValue),
                        view?.findViewById<TextView>(R.id.unattendedText),
                        view?.findViewById<TextView>(R.id.remainingDaysValue),
                        view?.findViewById<TextView>(R.id.remainingDaysText)
                    ).forEach { textView -> colorInt?.let { textView.setTextColor(it) } }
                }
            }
            17 -> {
                val fragment = target as OnboardingDateOfBirthFragment
                // Nothing happens for a null date, a missing view or a missing picker.
                val date = change as Date?
                if (date != null) {
                    val picker = fragment.view?.findViewById<LazyDatePicker>(R.id.datePicker)
                    if (picker != null) {
                        val pattern = picker.y.value
                        // The text comes from the pattern in picker.y and the default locale, so
                        // whether it passes the length check depends on that pattern.
                        val formatted = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
                        // Only a complete date within the picker's min/max range is applied
                        if (formatted.length == 8) {
                            // Both bounds are inclusive, since only strictly before w or strictly
                            // after x is rejected. A date equal to w is applied, while one a day
                            // earlier is dropped. A null bound is not checked.
                            val minDate = picker.w
                            if (minDate == null || !date.before(minDate)) {
                                val maxDate = picker.x
                                if (maxDate == null || !date.after(maxDate)) {
                                    // The watcher D is detached before setText so the programmatic
                                    // change does not reach it. A new watcher from pg.a_2 is then
                                    // attached.
                                    picker.t = formatted
                                    picker.a.removeTextChangedListener(picker.D)
                                    picker.D = null
                                    picker.a.setText(picker.t)
                                    if (picker.D == null) {
                                        val watcher = pg.a_2(picker)
                                        picker.D = watcher
                                        picker.a.addTextChangedListener(watcher)
                                    }
                                    // Each of the eight fields d, f, h, j, l, n, p and r gets
                                    // colour u and the result of LazyDatePicker.b for index 0 to 7
                                    // in turn.
                                    picker.d.setTextColor(picker.u)
                                    picker.d.setText(LazyDatePicker.b(0, picker.t))
                                    picker.f.setTextColor(picker.u)
                                    picker.f.setText(LazyDatePicker.b(1, picker.t))
                                    picker.h.setTextColor(picker.u)
                                    picker.h.setText(LazyDatePicker.b(2, picker.t))
                                    picker.j.setTextColor(picker.u)
                                    picker.j.setText(LazyDatePicker.b(3, picker.t))
                                    picker.l.setTextColor(picker.u)
                                    picker.l.setText(LazyDatePicker.b(4, picker.t))
                                    picker.n.setTextColor(picker.u)
                                    picker.n.setText(LazyDatePicker.b(5, picker.t))
                                    picker.p.setTextColor(picker.u)
                                    picker.p.setText(LazyDatePicker.b(6, picker.t))
                                    picker.r.setTextColor(picker.u)
                                    picker.r.setText(LazyDatePicker.b(7, picker.t))
                                    // Colour 0 is fully transparent, applied to each of e, g, i,
                                    // k, m, o, q and s.
                                    picker.e.setBackgroundColor(0)
                                    picker.g.setBackgroundColor(0)
                                    picker.i.setBackgroundColor(0)
                                    picker.k.setBackgroundColor(0)
                                    picker.m.setBackgroundColor(0)
                                    picker.o.setBackgroundColor(0)
                                    picker.q.setBackgroundColor(0)
                                    picker.s.setBackgroundColor(0)
                                    // The final d call runs only when B is set, and it receives
                                    // whether field a currently has focus.
                                    if (picker.B) {
                                        picker.d(picker.a.isFocused)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            18 -> {
                (target as BackableNamedFragment).view?.findViewById<NonScrollListView>(R.id.homepageMessages)?.visibility = change as Int
            }
            // Both remaining branches forward to static members of the aliased imported classes,
            // and the else branch takes every type not listed above.
            19 -> { w5_2.A(target as w5_2, change as Boolean?) }
            else -> { x5_2.y(target as x5_2, change as Int?) }
        }
    }
}
