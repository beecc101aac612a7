/*
 * Derives the membership screen's strings and lists from the stored user and country code
 * LiveData. Most exposed values map the user, or the membership or modular flag derived from it,
 * through a companion helper, so they update whenever the stored user changes. The bullet list
 * merges three sources. Each source calls the same rebuild, which reads the current country code,
 * membership and modular flag instead of the emitted value, so the result does not depend on which
 * source fired.
 */
package com.mimevik.app.controller.fragment.tabmore.membership

import androidx.lifecycle.Transformations as a_2
import android.app.Application
import android.content.res.Resources
import androidx.activity.r
import androidx.lifecycle.LiveData
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import kotlin.jvm.internal.k_2
import com.android.volley.RequestQueue as g_2

class MoreTabMembershipViewModel(application: Application, requestQueue: g_2, res: Resources) :
    LokaliseAwareAndroidViewModel(application, res) {

    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)

    /**
     * Modular flag derived from the stored user; the section title, empty message and bullets all
     * depend on it.
     */
    private val _isModular = r.y1(a_2.map(_user) { isModularUser(it) })

    // plain 'cached' strings
    val toolbarTitle = res.getString(R.string.membership_title)

    // CONDITIONAL Strings

    val addonListEmptyError = a_2.map(_isModular) { addonEmptyErrorFor(res, it) }

    val membershipSectionTitle = a_2.map(_isModular) { sectionTitleFor(res, it) }

    // membership of the current user
    val membership = a_2.map(_user) { membershipOf(it) }

    // addons of the current membership
    val addonList = a_2.map(membership) { addOnsFor(application, it) }

    /**
     * Recomputed on each user change, since the booking limit setting is looked up by the user's
     * country code.
     */
    val infoDisclaimerValue = a_2.map(_user) { disclaimerFor(application, res, it) }

    // the bullets are rebuilt whenever the membership, the country code or the modular flag changes
    val membershipAccessBullets : MergeableLiveData<List<String>> = MergeableLiveData<List<String>>().also {
        // Each source's emitted value is ignored by its handler; it only triggers a rebuild from
        // current state.
        it.addSource(membership) { model ->
            onMembershipChangedForBullets(this, res, it, model)
        }
        it.addSource(_countryCode) { countryCode ->
            onCountryChangedForBullets(this, res, it, countryCode)
        }
        it.addSource(_isModular) { modular ->
            onModularChangedForBullets(this, res, it, modular)
        }
    }

    companion object {

        /**
         * A missing user counts as non-modular. A present user is modular only when it lacks full
         * access.
         */
        private fun isModularUser(user : UserModel?) : Boolean = (user != null && !user.hasFullAccess)

        // membership section title, dependent on user's membership level
        @JvmStatic
        fun sectionTitleFor(res: Resources, modular: Boolean?) =
            if (modular == true) res.getString(R.string.membership_section_title_modular) else res.getString(R.string.membership_section_title_non_modular)

        // find addons for user
        @JvmStatic
        fun addOnsFor(app : Application, membership : MembershipModel?) : List<TopicModel> = membership?.addOns(app) ?: emptyList()

        // gets membership if exists, or returns null
        @JvmStatic
        fun membershipOf(user : UserModel?) : MembershipModel? = user?.membership

        // rebuilds the bullets when the membership changes
        @JvmStatic
        fun onMembershipChangedForBullets(r : MoreTabMembershipViewModel, res: Resources, l : MergeableLiveData<List<String>>, pl : MembershipModel?) {
            // The payload pl is unused; updateBullets rereads the membership itself.
            updateBullets(r, res, l)
        }

        // rebuilds the bullets when the country code changes
        @JvmStatic
        fun onCountryChangedForBullets(r : MoreTabMembershipViewModel, res: Resources, l : MergeableLiveData<List<String>>, pl : String?) {
            // The payload pl is unused; updateBullets peeks the country code itself.
            updateBullets(r, res, l)
        }

        // rebuilds the bullets when the modular flag changes
        internal fun onModularChangedForBullets(r : MoreTabMembershipViewModel, res: Resources, l : MergeableLiveData<List<String>>, pl : Boolean?) {
            // The payload pl is unused; updateBullets peeks the modular flag itself.
            updateBullets(r, res, l)
        }

        // addon empty message, dependent on user's membership level
        @JvmStatic
        fun addonEmptyErrorFor(res: Resources, modular: Boolean?) = if (modular == true) res.getString(R.string.membership_addons_empty_modular) else res.getString(R.string.membership_addons_empty_non_modular)

        // booking limit disclaimer for the user's country, null when the setting is empty
        @JvmStatic
        fun disclaimerFor(application: Application, res: Resources, userVal: UserModel?) : String? {
            // The user's country code is passed, or null when there is no user.
            val bookingLimit = SettingManager.getSettingValue(application, SettingManager.SETTINGS.BOOKING_LIMIT, null, userVal?.countryCode, null)
            // Returns null only when the setting comes back as an empty string. Any other result
            // is formatted into the disclaimer.
            return if (bookingLimit != "") res.getString(R.string.membership_section_booking_limit_disclaimer, bookingLimit) else null
        }

        // builds the membership rule bullets, plus a VOD access bullet when the membership includes VOD
        private fun updateBullets (r : MoreTabMembershipViewModel, res : Resources, l : MergeableLiveData<List<String>>) {
            // Without a country code nothing is emitted, so the list keeps its previous value, or
            // none at all.
            r._countryCode.peekValue()?.let { countryCode ->

                var proValue : String? = null
                var proPlusValue : String? = null

                // Reads the latest value the membership map has produced; with no membership, no
                // access bullet is built.
                r.membership.value?.run {

                    val hasVodAccess = vodAccess


                    // Only tenant-level or all-level VOD access yields an access bullet, and the
                    // else-if means at most one of proValue and proPlusValue is set.
                    if (hasVodAccess && getVodLevel() == MembershipModel.VodLevel.VOD_LEVEL_TENANT) {

                        // The key is built from the country code; for example, "GB" gives
                        // upgrade_form_vod_offer_pro_title_GB.
                        proValue = k_2.l0(res, "upgrade_form_vod_offer_pro_title_$countryCode", null, 12)

                    } else if (hasVodAccess && getVodLevel() == MembershipModel.VodLevel.VOD_LEVEL_ALL) {

                        proPlusValue = k_2.l0(res, "upgrade_form_vod_offer_pro_plus_title_$countryCode", null, 12)

                    }
                }

                // Both branches format the same bullet string, differing only in which title is
                // inserted.
                val accessBulletProp =
                    when {
                        proValue != null -> {
                            res.getString(R.string.app_membership_access_to_x_bullet_point, proValue)
                        }

                        proPlusValue != null -> {
                            res.getString(R.string.app_membership_access_to_x_bullet_point, proPlusValue)
                        }

                        else -> null
                    }

                // A missing modular flag is treated as non-modular, which selects the non-modular
                // second bullet.
                val modularUser = r._isModular.peekValue() ?: false

                val bullet1 = res.getString(R.string.membership_rules_bullet_1)
                val bullet2 = if(modularUser) res.getString(R.string.membership_rules_bullet_2_modular) else res.getString(R.string.membership_rules_bullet_2_non_modular)

                // listOfNotNull drops a null access bullet, so the list always has two or three
                // entries.
                l.value = listOfNotNull(
                    bullet1,
                    bullet2,
                    accessBulletProp,

                )
            }
        }
    }
}
