/*
 * Backs the main screen of the More tab with LiveData built from the stored user, country code and
 * settings. Those sources feed the distance unit text, the country name and the VISIBLE/GONE flags
 * for each row. The terms and health-policy links are merged from two sources, and either one
 * emitting rebuilds the link from the current country code. Each onClick method copies one link
 * into openLinkEvent. updateCountry queues a request that, on success, passes on the new user and
 * country, clears cached country data and, inside HomeActivity, resets tab history and reloads the
 * data that depends on the country.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.view.View

import androidx.activity.r
import androidx.emoji2.text.o_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.navigation.fragment.c_2

import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

import kotlin.jvm.internal.k_2

import com.android.volley.RequestQueue

/**
 * updateCountry adds its request to requestQueue; application and resources go to the base class
 * and to both helpers created below.
 */
class MoreTabMainViewModel(
        application: Application,
        private val requestQueue: RequestQueue,
        resources: Resources,
)  : LokaliseAwareAndroidViewModel(
        application = application,
        resources = resources,
) {

    /**
     * Every get*Setting* method delegates here; it must be initialised before the link fields that
     * call getLiveStringSettingWithApp, which property declaration order ensures.
     */
    private val settingsRepository = SettingsLiveRepository(application, resources)


    /**
     * Supplies the referral link, the referral event stream and the availability flag behind
     * referFriendVisibility.
     */
    private val canUseReferAFriend = CanUseReferAFriendImpl(application, resources)

    /**
     * The current user as a LiveData instance
     */
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /**
     * The current country code as a LiveData instance
     */
    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)

    /**
     * Settings live data
     */
    private val _settings = LiveStorageDispatcher.mandatoryDataStorage.getSettings(application)

    /**
     * True only when a user exists and isMember() returns true, so a null user maps to false and
     * hides both the penalty and membership rows.
     */
    private val _isMember = _user.map(::isMemberFlag)

    /**
     * Starts at 0, so the first value updateCountry reads is 0 rather than null.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }

    /**
     * Set only by updateCountry's error listener and exposed read-only as changeCountryError.
     */
    private val _changeCountryError = SingleLiveEvent<VolleyError>()

    // links

    private val _termsLink: PeekableLiveData<String?> = MergeableLiveData<String?>().let {
        // A country emission triggers a recompute, but updateTermsLink reads the country from
        // _countryCode.peekValue() instead of from the emitted argument.
        it.addSource(_countryCode) { countryCode ->
            onTermsLinkCodeChanged(
                resources,
                this,
                it,
                application,
                countryCode,
            )
        }
        // A settings emission runs the same recompute, so the link is rebuilt when settings arrive
        // as well as when the country changes; the settings list itself is not passed on.
        it.addSource(_settings) { settings ->
            onTermsSettingsChanged(
                resources,
                this,
                it,
                application,
                settings,
            )
        }
        r.M0(it)
    }

    /**
     * Uses the same two-source pattern as _termsLink, but resolves the health statement link
     * instead.
     */
    private val _healthPolicy = MergeableLiveData<String?>().let {
        it.addSource(_countryCode) { countryCode ->
            onHealthPolicyCodeChanged(
                resources,
                this,
                it,
                application,
                countryCode,
            )
        }

        it.addSource(_settings) { settings ->
            onHealthPolicySettingsChanged(
                resources,
                this,
                it,
                application,
                settings,
            )
        }
       r.M0(it)
    }

    /**
     * These links come straight from app-level string settings with no country merge; they need
     * settingsRepository, which is declared earlier, because initialisers run in declaration
     * order.
     */
    private val _privacyPolicyLink = getLiveStringSettingWithApp(SettingManager.SETTINGS.POLICY_LINK)

    private val _faqLink = getLiveStringSettingWithApp(SettingManager.SETTINGS.FAQS_LINK)
    private val _careersLink = getLiveStringSettingWithApp(SettingManager.SETTINGS.CAREER_LINK)
    /**
     * Each onClick method writes the current value of one link source here; the value is typed
     * String? and may be null.
     */
    private val _openLinkEvent = SingleLiveEvent<String?>()

    /**
     * Read-only views of the private state, so only this ViewModel can change the loader, the
     * error or the link events.
     */
    public val showLoader: PeekableLiveData<Int> = _showLoader
    public val changeCountryError: PeekableLiveData<VolleyError> = _changeCountryError
    public val openLinkEvent: SingleLiveEvent<String?> = _openLinkEvent

    /**
     * Only the exact string "miles" gives the miles text; a null user, "km" or any other value
     * gives kilometers.
     */
    public val currentDistanceUnitText: LiveData<String> = _user.map { toDistanceUnitText(resources, it) }
    /**
     * When no country matches the code, the text falls back to R.string.unknown before it is
     * passed to the formatting call.
     */
    public val currentCountryText: LiveData<String> = _countryCode.map {
        val name = CountryModel.countryFromCode(application, it)?.name
            ?: application.getString(R.string.unknown)
        k_2.i0(resources, name, null, null, 12)
    }

    /**
     * Penalty and membership rows follow the same rule: VISIBLE for members and GONE otherwise.
     */
    public val penaltyVisibility: LiveData<Int> = _isMember.map(::toPenaltyVisibility)
    public val membershipVisibility: LiveData<Int> = _isMember.map(::toMembershipVisibility)
    /**
     * isReferAFriendAvailable() runs during construction, which is why canUseReferAFriend must
     * already be initialised above.
     */
    public val referFriendVisibility: LiveData<Int> = isReferAFriendAvailable().map(
        ::toReferFriendVisibility,
    )

    /**
     * A link row is shown only when its link is non-blank, so null, "" and "  " all give GONE.
     */
    public val tAndcsVisibility: LiveData<Int> = _termsLink.map(::toTAndcsVisibility)
    public val privacyPolicyVisibility: LiveData<Int> = _privacyPolicyLink.map(::toPrivacyPolicyVisibility)
    public val healthPolicyVisibility: LiveData<Int> = _healthPolicy.map(::toHealthPolicyVisibility)
    public val faqVisibility: LiveData<Int> = _faqLink.map(::toFaqVisibility)
    public val careersVisibility: LiveData<Int> = _careersLink.map(::toCareersVisibility)

    /**
     * Sends the link value held at the moment of the click, not a value from a later emission.
     */
    public fun onClickTAndcsEvent() {
        _openLinkEvent.value = _termsLink.value
    }

    public fun onClickPrivacyPolicyEvent() {
        _openLinkEvent.value = _privacyPolicyLink.value
    }

    public fun onClickHealthPolicyEvent() {
        _openLinkEvent.value = _healthPolicy.value
    }

    public fun onClickFaqEvent() {
        _openLinkEvent.value = _faqLink.value
    }

    public fun onClickCareerEvent() {
        _openLinkEvent.value = _careersLink.value
    }

    /**
     * Synchronous forms of the live getters below; each returns the repository's value at call
     * time.
     */
    public fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean = settingsRepository.getBooleanSettingWithApp(setting)

    public fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean = settingsRepository.getBooleanSettingWithMembership(setting)

    public fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int = settingsRepository.getIntSettingWithApp(setting)

    public fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int = settingsRepository.getIntSettingWithMembership(setting)

    /**
     * The live getters cast the repository's result to PeekableLiveData, so callers depend on the
     * repository returning that type.
     */
    public fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> = settingsRepository.getLiveBooleanSettingWithApp(setting) as PeekableLiveData<Boolean>

    public fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> = settingsRepository.getLiveBooleanSettingWithMembership(setting) as PeekableLiveData<Boolean>

    public fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Int> = settingsRepository.getLiveIntSettingWithApp(setting) as PeekableLiveData<Int>

    public fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Int> = settingsRepository.getLiveIntSettingWithMembership(setting) as PeekableLiveData<Int>

    public fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<String?> = settingsRepository.getLiveStringSettingWithApp(setting) as PeekableLiveData<String?>

    public fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<String?> = settingsRepository.getLiveStringSettingWithMembership(setting) as PeekableLiveData<String?>
    public fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String? = settingsRepository.getStringSettingWithApp(setting)

    public fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String? = settingsRepository.getStringSettingWithMembership(setting)

    /**
     * The four referral methods expose canUseReferAFriend's members unchanged; triggerReferAFriend
     * calls emitReferralLink.
     */
    public fun getReferralCode() = canUseReferAFriend.referralLink

    public fun getTriggeredReferAFriendMessage() = canUseReferAFriend.referralLinkEvents

    public fun isReferAFriendAvailable() = canUseReferAFriend.showReferAFriend

    public fun triggerReferAFriend() = canUseReferAFriend.emitReferralLink()

    /**
     * Tracks the loader while a country-change request runs, and applies the returned user only
     * when the response carries one.
     */
    public fun updateCountry(
            activity: Activity,
            countryCode: String,
    ) {
        // The 1 here pairs with the -1 in both the success and the error listener, so each request
        // adjusts the loader once in each direction.
        o_2.c(_showLoader.value, 1, _showLoader)
        requestQueue.add(
                WebServiceManager.getApi().userService().updateCountry(
                        activity = activity,
                        countryCode = countryCode,
                        listener = { (_, data: UserModel?) ->
                            o_2.c(_showLoader.value, -1, _showLoader)
                            if (data != null) {
                                // analytics event with the previous and the new country
                                val bundle = Bundle()
                                // Read before any new data is passed on, so it still holds the old
                                // country; for example "GB" to "US" gives source "GB_to_US", and a
                                // null previous code leaves the bundle empty.
                                val previousCountryCode = _countryCode.peekValue()
                                if (previousCountryCode != null) {
                                    bundle.putString("source", previousCountryCode + "_to_" + countryCode)
                                }
                                k_2.b1(activity, "app_event_change_country", bundle)

                                c_2.w(activity, data, "user")
                                c_2.w(activity, data.countryCode, "country_code")
                                // Cached country data is cleared only after the new user and
                                // country code have been handed on.
                                CountryDataStorage.clearCountryData(activity = activity)

                                // Only a HomeActivity gets the UI reset; in any other activity the
                                // storage steps above are the only effect.
                                if (activity is HomeActivity) {
                                    // The three empty lambdas mean the outcome of the user refresh
                                    // is not acted on here.
                                    activity.updateUser(
                                            {}, {}, {},
                                    )

                                    val fragmentManager = activity.supportFragmentManager
                                    // History is cleared through the activity's support fragment
                                    // manager before the MORE tab is selected again.
                                    activity.historyManager.clearHistory(
                                            fm = fragmentManager,
                                    )

                                    activity.selectTab(
                                            FragmentHistoryManagerWithHomeTabs.Tab.MORE, true,
                                    )

                                    // Country-dependent data and booking limits are reloaded after
                                    // the tab reset, and ensureLoggedInThen runs with an empty
                                    // action.
                                    activity.refreshCountryDependantData()
                                    activity.updateBookingLimits(
                                            {}, {}, {},
                                    )
                                    activity.ensureLoggedInThen {}
                                }
                            }
                        },
                        errorListener = { error ->
                            o_2.c(_showLoader.value, -1, _showLoader)
                            _changeCountryError.value = error
                        },
                ).apply { tag = name() },
        )
    }

    /**
     * Static helpers take the ViewModel as a parameter, which is why the merge lambdas above pass
     * this.
     */
    companion object {
        @JvmStatic
        fun onHealthPolicyCodeChanged(
            resources: Resources,
            model: MoreTabMainViewModel,
            merged: MergeableLiveData<String?>,
            application: Application,
            countryCode: String?,
        ) {
            // The emitted countryCode is not forwarded, because updateHealthPolicy reads the
            // country from the model.
            updateHealthPolicy(resources, model, merged, application)
        }

        fun onHealthPolicySettingsChanged(
            resources: Resources,
            model: MoreTabMainViewModel,
            merged: MergeableLiveData<String?>,
            application: Application,
            settings: List<SettingModel>?,
        ) {
            updateHealthPolicy(resources, model, merged, application)
        }

        /**
         * Shared by both sources of _healthPolicy, so either emission resolves the link from the
         * brand string and the latest country code.
         */
        private fun updateHealthPolicy(
            resources: Resources,
            model: MoreTabMainViewModel,
            merged: MergeableLiveData<String?>,
            application: Application,
        ) {
            val brand = resources.getString(R.string.brand)

            merged.value = SettingManager.getHealthStatementLink(
                context = application,
                brand = brand,
                country = model._countryCode.peekValue(),
            )
        }
        @JvmStatic
        fun onTermsLinkCodeChanged(
                resources: Resources,
                model: MoreTabMainViewModel,
                merged: MergeableLiveData<String?>,
                application: Application,
                countryCode: String?,
        ) {
            updateTermsLink(resources, model, merged, application)
        }
        @JvmStatic
        fun onTermsSettingsChanged(
                resources: Resources,
                model: MoreTabMainViewModel,
                merged: MergeableLiveData<String?>,
                application: Application,
                settings: List<SettingModel>?,
        ) {
            updateTermsLink(resources, model, merged, application)
        }

        /**
         * Mirrors updateHealthPolicy for the terms and conditions link, also reading the country
         * from model._countryCode at the time it runs.
         */
        private fun updateTermsLink(
                resources: Resources,
                model: MoreTabMainViewModel,
                merged: MergeableLiveData<String?>,
                application: Application,
        ) {
            val brand = resources.getString(R.string.brand)
            merged.value = SettingManager.getTermsAndConditionsLink(
                    context = application,
                    brand = brand,
                    country = model._countryCode.peekValue(),
            )
        }

        /**
         * Safe-call plus == true turns both a null user and a non-member into false.
         */
        private fun isMemberFlag(user: UserModel?): Boolean = user?.isMember() == true

        @JvmStatic
        fun toDistanceUnitText(resources: Resources, user: UserModel?): String {
            return if (user?.measurementUnit == "miles") {
                resources.getString(R.string.miles)
            } else {
                resources.getString(R.string.kilometers)
            }
        }

        @JvmStatic
        fun toPenaltyVisibility(isMember: Boolean): Int {
            return if (isMember) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        @JvmStatic
        fun toMembershipVisibility(isMember: Boolean): Int {
            return if (isMember) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * Private, but still usable through the function reference passed to map above.
         */
        private fun toReferFriendVisibility(isAvailable: Boolean): Int {
            return if (isAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        @JvmStatic
        fun toTAndcsVisibility(link: String?): Int {
            return if (!link.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        @JvmStatic
        fun toPrivacyPolicyVisibility(link: String?): Int {
            return if (!link.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        @JvmStatic
        fun toHealthPolicyVisibility(link: String?): Int {
            return if (!link.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        @JvmStatic
        fun toFaqVisibility(link: String?): Int {
            return if (!link.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * Follows the same non-blank rule as the other link rows.
         */
        fun toCareersVisibility(link: String?): Int {
            return if (!link.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
