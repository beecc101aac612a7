/*
 * Forwards each LiveData value to one of many per-screen handlers, chosen by the integer kind
 * fixed at construction, with the shared target as that handler's owner. Each branch first casts
 * target to the owner type it expects and then casts the value to its payload type. A mismatched
 * kind, target or value therefore fails with ClassCastException only when a value arrives, not
 * when the observer is registered. Most view branches reach views through fragment.view with safe
 * calls, so a value that arrives while the fragment has no view is dropped without effect. Error
 * branches pass the VolleyError to VolleyUtil.handleError along with a Gson TypeToken for the
 * error body.
 */
package com.adyen.checkout.dropin.ui.stored

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop as h_2
import com.bumptech.glide.request.RequestOptions
import com.canhub.cropper.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.adapter.BillingAddressAdapter
import com.mimevik.app.model.viewModel.BillingAddressViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment as AuthRegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsViewModel
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.fragment.tabchallenge.leaderboard.ChallengeTabLeaderboardFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseRegister
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LockableViewPager
import com.mimevik.app.util.withLoadingSpinner
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker
import com.syvinor.shake.internal.NewTicketFragment as w5_2

import addon.AddonDetailFragment
import app.penalty.PenaltiesFragment
import app.referrals.ReferAFriendFragment

import org.imaginativeworld.whynotimagecarousel.ImageCarousel

/** Routes a LiveData update to the handler selected by [kind], using [target] as its owner. */
class ObserverDispatcher2(
        val kind: Int,
        val target: Any
) : Observer<Any?> {
    /**
     * The when on kind selects the branch, and any kind outside 0 to 21, negatives included, falls
     * to the else branch. The suppression covers casts to generic types such as
     * List<BillingAddressViewModel> and the function type. At runtime these casts check only the
     * outer type, so a list of the wrong element type passes here and fails later, when an element
     * is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(it: Any?) {
        when (kind) {
            // Kind 0 wraps an arbitrary callback: target must be a one-argument function, and the
            // value is handed to it unchanged, null included.
            0 -> {
                (target as (Any?) -> Unit).invoke(it)
            }
            // Kind 1 handles splash errors. When o_2.Z returns true for the error, the error goes
            // to handleError. Otherwise only a response with status 400 clears the session data;
            // any other status, or no response at all, does nothing.
            1 -> {
                val activity = target as SplashActivity
                // This is a non-null cast, so a null value throws here.
                val error = it as VolleyError
                if (o_2.Z(error)) {
                    // The anonymous TypeToken subclass captures Errorable as a reflective Type for
                    // Gson.
                    val type = object : TypeToken<Errorable>() {}.type
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                } else if (error.networkResponse?.statusCode == 400) {
                    activity.clearSessionData()
                }
            }

            // Kind 2 handles errors from registering by email. Status 422 dismisses through the
            // host callbacks. Otherwise the body is parsed, and an unverified-account key
            // continues through onContinue. Anything else falls to generic handling, the only call
            // in this class that passes true as the fifth argument.
            2 -> {
                val fragment = target as AuthRegisterEmailFragment
                val error = it as VolleyError
                if (error.networkResponse?.statusCode == 422) {
                    (fragment.activity as? AuthRegisterEmailFragment.RegisterEmailCallbacks)?.onDismiss()
                } else {
                    // Error keys returned for an account that is not verified yet.
                    val unverifiedErrorKeys: List<String> = listOf(
                            "MEMBER.FORGOT_PASSWORD.NOT_VERIFIED",
                            "MEMBER.LOGIN.NOT_VERIFIED",
                            "MEMBER.SIGNUP.NOT_VERIFIED"
                    )
                    // Parsing with the concrete IdpApiErrorResponseRegister type makes Gson build
                    // that class even though the result is declared Errorable, which is why the
                    // cast below succeeds.
                    val type = object : TypeToken<IdpApiErrorResponseRegister>() {}.type
                    // A missing body yields null, and malformed JSON is caught and also yields
                    // null. With a null response, contains(null) is false, so the error goes to
                    // generic handling.
                    val errorable: Errorable? = try {
                        error.networkResponse?.data?.let { data ->
                            Gson().fromJson<Errorable>(String(data, Charsets.UTF_8), type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // The cast is to a nullable type, so a null errorable passes through.
                    val response = errorable as IdpApiErrorResponseRegister?
                    if (unverifiedErrorKeys.contains(response?.key)) {
                        (fragment.activity as? AuthRegisterEmailFragment.RegisterEmailCallbacks)?.onContinue()
                    } else {
                        // If the fragment is detached, activity is null and the error is dropped
                        // without being shown.
                        fragment.activity?.let { activity ->
                            val errorType = object : TypeToken<Errorable>() {}.type
                            VolleyUtil.handleError(activity, error, null, false, true, errorType)
                        }
                    }
                }
            }

            // Kind 3 sets the title text, and a null value clears it.
            3 -> {
                val fragment = target as AuthEntryChoiceFragment
                val title = it as String?
                fragment.view?.findViewById<TextView>(R.id.titleTextview)?.text = title
            }

            // Kind 4 replaces the adapter's whole list and calls notifyDataSetChanged. Without a
            // diff, every visible row rebinds on each emission.
            4 -> {
                val fragment = target as ParentBillingAddressListFragment<*>
                val addresses = it as List<BillingAddressViewModel>
                val adapter = fragment.adapter
                adapter.addresses = addresses
                adapter.notifyDataSetChanged()
            }

            // Kind 5 delegates all binding of the refer-a-friend text to the fragment's static
            // helper.
            5 -> {
                ClassDetailsFragment.bindReferAFriend(
                        target as ClassDetailsFragment,
                        it as ClassDetailsViewModel.ReferAFriendBrandedText
                )
            }

            // Kind 6 turns swiping of the tab pager on or off. A null value throws at the Boolean
            // cast.
            6 -> {
                (target as TabLayoutFragment<*>)
                        .view?.findViewById<LockableViewPager>(R.id.viewPager)
                        ?.swipeable = it as Boolean
            }

            // Kind 7 casts to a nullable VolleyError, so a null value is accepted and simply
            // ignored. The error is also skipped while the fragment is detached.
            7 -> {
                val fragment = target as BrireNexMainFragment
                val error = it as VolleyError?
                val activity = fragment.activity
                if (activity != null && error != null) {
                    val type = object : TypeToken<Errorable>() {}.type
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                }
            }

            // Kind 8 expects a View visibility constant as a boxed Int, for example View.GONE, and
            // applies it to the membership QR container.
            8 -> {
                (target as ActivityTabSessionsListPagerFragment)
                        .view?.findViewById<LinearLayout>(R.id.membershipWithQrCodeListContainer)
                        ?.visibility = it as Int
            }

            // Kind 9 handles the error only when the host activity is a ParentAppCompatActivity.
            // Because the value is cast inside the let, any other host skips the cast, and a null
            // value does not throw there.
            9 -> {
                val fragment = target as ChallengeTabLeaderboardFragment
                val activity = fragment.activity as? ParentAppCompatActivity
                activity?.let { parentActivity ->
                    val type = object : TypeToken<Errorable>() {}.type
                    VolleyUtil.handleError(parentActivity, it as VolleyError, null, false, false, type)
                }
            }

            // Kind 10 toggles the carousel's page indicator. Unlike the other view branches it
            // uses !!, so a missing view or carousel throws NullPointerException.
            10 -> {
                val fragment = target as HomeTabMainFragment
                val showIndicator = it as Boolean
                // Comparing first means showIndicator is written only when the value actually
                // changes.
                if (fragment.view?.findViewById<ImageCarousel>(R.id.carousel)!!.showIndicator != showIndicator) {
                    fragment.view?.findViewById<ImageCarousel>(R.id.carousel)!!.showIndicator = showIndicator
                }
            }

            // Kind 11 appends rather than replaces. With 3 items already in the adapter and 2
            // places, the result is 6 items: the old 3, then a header, then the 2 places. An empty
            // list leaves a non-empty adapter untouched and shows the no-result layout only when
            // the adapter is empty too.
            11 -> {
                val fragment = target as HomeTabSearchFragment
                val places = it as List<Any>
                val hasValues = places.isNotEmpty()
                val adapter = fragment.adapter
                if (hasValues) {
                    val allItems = adapter.items.toMutableList()
                    // The header's text is null if the fragment has no activity at that moment.
                    allItems.add(SearchHeaderViewModel(fragment.activity?.getString(R.string.addresses)))
                    allItems.addAll(places)
                    adapter.items = allItems
                    fragment.view?.findViewById<ScrollView>(R.id.noResultLayout)?.visibility = View.GONE
                    fragment.view?.findViewById<RecyclerView>(R.id.searchResults)?.visibility = View.VISIBLE
                } else if (adapter.items.isEmpty()) {
                    fragment.view?.findViewById<ScrollView>(R.id.noResultLayout)?.visibility = View.VISIBLE
                    fragment.view?.findViewById<RecyclerView>(R.id.searchResults)?.visibility = View.GONE
                }
            }

            // Kind 12 applies a visibility constant to the search error message.
            12 -> {
                (target as HomeTabSearchResultPagerFragment)
                        .view?.findViewById<TextView>(R.id.errorMessage)
                        ?.visibility = it as Int
            }

            // Kind 13 targets a view model instead of a fragment and forwards the possibly null
            // country code to it.
            13 -> {
                (target as HomeTabSearchResultViewModel).observeCountryCode(
                        it as String?
                )
            }

            // Kind 14 binds an addon's detail screen, and the whole binding is skipped while the
            // fragment is detached.
            14 -> {
                val fragment = target as AddonDetailFragment
                val addon = it as TopicModel
                // The getString calls sit inside this let, so they run only while an activity is
                // attached.
                fragment.activity?.let { activity ->
                    val brand = fragment.getString(R.string.brand)
                    val unknown = fragment.getString(R.string.unknown)

                    // A null name or description falls back to the unknown string.
                    fragment.view?.findViewById<TextView>(R.id.toolbarTitle)?.text = addon.name() ?: unknown
                    fragment.view?.findViewById<TextView>(R.id.addonDescription)?.text =
                            addon.description(activity, brand) ?: unknown
                    // A picture on the model takes precedence, and imageId is asked only when it
                    // is null.
                    val picture = addon.picture ?: addon.imageId(activity, brand)
                    // With no picture, the drawable is cleared so an image from an earlier addon
                    // does not remain on screen.
                    if (picture != null) {
                        fragment.view?.findViewById<ImageView>(R.id.toolbarImage)?.let { imageView ->
                            Glide
                                    .with(activity)
                                    .load(picture)
                                    .apply(
                                            RequestOptions()
                                                    .centerCrop()
                                                    .placeholder(com.mimevik.app.celebrityfitness.R.color.black)
                                    )
                                    .into(imageView)
                        }
                    } else {
                        // With no picture, the drawable is cleared so an image from an earlier
                        // addon does not remain on screen.
                        fragment.view?.findViewById<ImageView>(R.id.toolbarImage)?.setImageDrawable(null)
                    }
                }
            }

            // Kind 15 applies a visibility constant to the terms container.
            15 -> {
                (target as MoreTabMainFragment)
                        .view?.findViewById<LinearLayout>(R.id.tAndCs)
                        ?.visibility = it as Int
            }

            // Kind 16 applies a visibility constant to the classes container.
            16 -> {
                (target as PenaltiesFragment)
                        .view?.findViewById<LinearLayout>(R.id.classesContainer)
                        ?.visibility = it as Int
            }

            // Kind 17 sets the code button's text, and null clears it.
            17 -> {
                (target as ReferAFriendFragment)
                        .view?.findViewById<TextView>(R.id.codeButton)
                        ?.text = it as String?
            }

            // Kind 18 fills in the emergency phone number. A null or blank value is turned into
            // null, which leaves both the picker and the input unchanged.
            18 -> {
                val fragment = target as UserOnboardingEmergencyFragment
                // A null or blank value is turned into null here.
                val phone = (it as String?)?.let { phone ->
                    if (phone.isBlank()) null else phone
                }
                phone?.let {
                    // For a number with a leading "+", the picker detects the country and its
                    // calling code is taken with the "+".
                    val callingCode = (if (it.startsWith("+")) it else null)?.let { number ->
                        fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)?.let { ccp ->
                            ccp.setFullNumber(number)
                            "+" + ccp.selectedCountryCode
                        }
                    } ?: ""

                    // Suppose "+441234" arrives and the picker resolves code 44: callingCode
                    // becomes "+44", the picker is set to 44, and the input receives "1234". A
                    // number without "+", or a missing picker, gives an empty code and skips this
                    // step.
                    if (!callingCode.isBlank()) {
                        // A calling code that does not parse raises NumberFormatException, which is
                        // caught so that only the phone input is set.
                        try {
                            fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)
                                    ?.setCountryForPhoneCode(Integer.parseInt(callingCode.removePrefix("+")))
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }

                    // removePrefix strips the calling code only when the number starts with
                    // exactly that text; otherwise the whole number is kept.
                    val phoneTrimmed = if (!callingCode.isBlank()) it.removePrefix(callingCode) else it
                    fragment.view?.findViewById<TextInputEditText>(R.id.phoneInput)?.setText(phoneTrimmed)
                }
            }

            // Kind 19 enables or disables the next button.
            19 -> {
                (target as NameFragment)
                        .view?.findViewById<AnimatedButton>(R.id.nextButton)
                        ?.isEnabled = it as Boolean
            }

            // Kind 20 passes a non-null user to the host, but only if the activity implements
            // UserOnboardingPhoneHost. A null value instead calls c_2.n with
            // R.string.error_try_again and then show() on its result.
            20 -> {
                val fragment = target as UserOnboardingPhoneFragment
                val newUserData = it as UserModel?
                if (newUserData != null) {
                    (fragment.activity as? UserOnboardingPhoneFragment.UserOnboardingPhoneHost)?.onUserUpdated(newUserData)
                } else {
                    fragment.activity?.let { activity ->
                        androidx.navigation.fragment.c_2.n(activity, R.string.error_try_again).show()
                    }
                }
            }

            // Kind 21 loads the value uncast, so any model Glide accepts will work. Glide is bound
            // to the application rather than the activity, which ties the request to the
            // application's lifecycle; circle crop, caching of all data and no animation are
            // applied.
            21 -> {
                val fragment = target as BackableNamedFragment
                val avatar = it
                fragment.view?.findViewById<ImageView>(R.id.memberPortrait)?.let { imageView ->
                    fragment.activity?.application?.let { application ->
                        Glide
                                .with(application)
                                .load(avatar)
                                .withLoadingSpinner(fragment.activity)
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .into(imageView)
                    }
                }
            }

            else -> {
                // Every kind outside 0 to 21 passes the target and a nullable Long to w5_2.I.
                w5_2.I(target as w5_2, it as Long?)
            }
        }
    }
}
