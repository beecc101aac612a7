/*
 * Builds the state for the refer-a-friend screen. The signed-in user's live data is mapped to a
 * brand code. That code is then mapped into the list of rule bullets and into a BrandedText bundle
 * of toolbar and button strings. The referral code, the referral-link events and the availability
 * flag come straight from a CanUseReferAFriendImpl delegate, and triggerReferAFriend asks that
 * delegate to emit the link. The derived values are LiveData maps, so they recompute only while
 * observed and whenever the user data changes.
 */
package com.mimevik.app.controller.fragment.tabmore.referfriend

import android.app.Application
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import kotlin.jvm.internal.k_2
import androidx.lifecycle.map as mapLiveData
import com.android.volley.RequestQueue

class MoreTabReferAFriendViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    val referRules: LiveData<List<String>>
    val brandedText: LiveData<BrandedText>

    private val delegate = CanUseReferAFriendImpl(application, r)
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    /**
     * A null user, or a user with no membership or brand code, falls back to the bundled brand
     * string, so the maps below always receive a non-null code.
     */
    private val _brandCode = _user.mapLiveData { resolveBrandCode(r, it) }

    init {
        // These are assigned in init because they are declared above _brandCode, and property
        // initializers run in declaration order; mapping them inline would read _brandCode before
        // it is set.
        referRules = _brandCode.mapLiveData { createReferRules(r, it) }
        brandedText = _brandCode.mapLiveData { createBrandedText(application, r, it) }
    }

    val referralCode: PeekableLiveData<String>
        get() = delegate.referralLink

    val triggeredReferAFriendMessage: PeekableLiveData<String>
        get() = delegate.referralLinkEvents

    val isReferAFriendAvailable: PeekableLiveData<Boolean>
        get() = delegate.showReferAFriend

    fun triggerReferAFriend() {
        delegate.emitReferralLink()
    }

    /**
     * Holds the strings and the drawable id for one rendering of the screen, so observers get
     * every branded value in a single emission.
     */
    data class BrandedText(
        val toolbarImageTitleText: String,
        val toolbarTitleText: String,
        val toolbarImageId: Int,
        val pageSubtitleText: String,
        val codeButtonHint: String,
        val shareButtonHint: String,
        val rulesDisclaimerText: String,
        val rulesTitleText: String,
    )

    companion object {
        private const val RULES_BASE_STRING = "app_more_refer_a_friend_rule_bullet_"

        fun resolveBrandCode(r: Resources, user: UserModel?): String {
            return user?.membership?.brandCode ?: r.getString(R.string.brand)
        }

        @JvmStatic
        fun createBrandedText(app: Application, r: Resources, brandCode: String): BrandedText {
            // The image and text lookups below are keyed on the bundled brand string, not on the
            // brandCode argument.
            val themeSelector = r.getString(R.string.brand)
            // getIdentifier resolves the drawable by name at runtime, so brand "xy" looks for
            // raf_banner_xy, and it returns 0 when no such drawable exists.
            val toolbarImageId = r.getIdentifier("raf_banner_$themeSelector", "drawable", app.packageName)
            return with(r) {
                BrandedText(
                    toolbarImageTitleText = brandedTranslation(themeSelector, "app_more_refer_a_friend_image_title", R.string.app_more_refer_a_friend_image_title_ff),
                    toolbarTitleText = brandedTranslation(themeSelector, "app_more_refer_a_friend_title", R.string.app_more_refer_a_friend_title_ff),
                    pageSubtitleText = brandedTranslation(themeSelector, "app_more_refer_a_friend_subtitle", R.string.app_more_refer_a_friend_subtitle_ff),
                    codeButtonHint = brandedTranslation(themeSelector, "app_more_refer_a_friend_code_button_hint", R.string.app_more_refer_a_friend_code_button_hint_ff),
                    shareButtonHint = brandedTranslation(themeSelector, "app_more_refer_a_friend_share_button_hint", R.string.app_more_refer_a_friend_share_button_hint_ff),
                    rulesDisclaimerText = brandedTranslation(themeSelector, "app_more_refer_a_friend_rule_disclaimer_text", R.string.app_more_refer_a_friend_rule_disclaimer_text_ff),
                    rulesTitleText = brandedTranslation(themeSelector, "app_more_refer_a_friend_rules_title", R.string.app_more_refer_a_friend_rules_title_ff),
                    toolbarImageId = when (toolbarImageId) {
                        // Zero means no branded banner was found, so the default banner is used.
                        0 -> R.drawable.raf_banner_ff
                        else -> toolbarImageId
                    },
                )
            }
        }

        // Looks up the brand-suffixed Lokalise key, with the bundled string as fallback
        private fun Resources.brandedTranslation(themeSelector: String?, baseString: String, @StringRes defaultTranslation: Int): String =
                k_2.i0(this, "${baseString}_$themeSelector", null, getString(defaultTranslation), 4)

        // Collects the numbered rule bullets until the next key is missing
        @JvmStatic
        fun createReferRules(r: Resources, brandCode: String): List<String> {
            return mutableListOf<String>().apply {
                var stringFetchAttempt = 0
                while (true) {
                    // The pre-increment numbers keys from 1, so for brand code "ab" the loop tries
                    // ..._ab_1, then ..._ab_2, and so on. It stops at the first key for which l0
                    // returns null. A gap in the numbering ends the list early, and a missing
                    // first key gives an empty list.
                    val translationKey = "$RULES_BASE_STRING${brandCode}_${++stringFetchAttempt}"
                    val lokaliseString = k_2.l0(r, translationKey, null, 12) ?: break
                    add(lokaliseString)
                }
            }
        }
    }
}
