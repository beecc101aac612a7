/*
 * Resolves named settings from stored rows scoped by brand, country and club. The lookup falls
 * back from the most specific scope to a global row and then to the enum's fallback string. Public
 * helpers read the result as a boolean, an int or a raw string, try link settings in a chain, or
 * add a lang query parameter. Three link settings are also gated by companion toggle settings that
 * can force their fallback.
 */
package com.mimevik.app.manager

import android.app.Activity
import android.content.Context
import com.mimevik.app.model.ClubModel
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import java.util.Locale

object SettingManager {

    /**
     * Each link here has a toggle; when the toggle resolves to false, resolveSettingValue returns
     * the link's fallback, an empty string, without searching the stored rows. Toggles are not
     * keys here, so checking one never recurses further.
     */
    private val settingToggles = mapOf(
        SETTINGS.REFER_A_FRIEND_LINK to SETTINGS.REFER_A_FRIEND_LINK_TOGGLE,
        SETTINGS.SELF_SERVICE_URL to SETTINGS.SELF_SERVICE_URL_TOGGLE,
        SETTINGS.CLUB_FINDER_LINK to SETTINGS.CLUB_FINDER_LINK_TOGGLE
    )

    fun isClubSettingEnabled(context: Context, key: SETTINGS, club: ClubModel, default: Boolean): Boolean {
        return isSettingEnabled(context, key, club.brandCode, club.countryCode, club.id, default)
    }

    /**
     * Only the exact strings "0"/"false" and "1"/"true" are recognised; anything else, such as
     * "TRUE" or the "{}" fallback of an ff_ key, returns default. A fallback of "false" wins over
     * default, so with nothing stored DAILY_PASS_ENABLED gives false even when default is true.
     */
    fun isSettingEnabled(context: Context, key: SETTINGS, brand: String?, country: String?, club: Int?, default: Boolean): Boolean {
        return when (resolveSettingValue(context, key, brand, country, club?.toString())) {
            "0", "false" -> false
            "1", "true" -> true
            else -> default
        }
    }

    fun getClubSettingInt(context: Context, key: SETTINGS, club: ClubModel, default: Int): Int {
        return getSettingInt(context, key, club.brandCode, club.countryCode, club.id, default)
    }

    /**
     * Non-numeric values give default: MAX_CLASS_PRICE with nothing stored resolves to "" and
     * returns default, while BOOKING_LIMIT resolves to "-1" and returns -1.
     */
    fun getSettingInt(context: Context, key: SETTINGS, brand: String?, country: String?, club: Int?, default: Int): Int {
        return resolveSettingValue(context, key, brand, country, club?.toString()).toIntOrNull() ?: default
    }

    /**
     * Tries the membership link, then the club finder link, then the homepage link, skipping blank
     * values; it returns null when all three are blank, including when the club finder toggle is
     * off.
     */
    fun getMembershipLink(context: Context, brand: String?, country: String?): String? {
        return getSettingValue(context, SETTINGS.MEMBERSHIP_LINK, brand, country, null)
            .takeIf { it.isNotBlank() }
            ?: getSettingValue(context, SETTINGS.CLUB_FINDER_LINK, brand, country, null)
                .takeIf { it.isNotBlank() }
            ?: getSettingValue(context, SETTINGS.HOMEPAGE_LINK, brand, country, null)
                .takeIf { it.isNotBlank() }
    }

    /**
     * A blank link gives null; otherwise the language is appended.
     */
    fun getHealthStatementLink(context: Context, brand: String?, country: String?): String? {
        return getSettingValue(context, SETTINGS.HEALTH_STATEMENT_LINK, brand, country, null)
            .takeIf { it.isNotBlank() }
            ?.let { withLanguage(context, it) }
    }

    fun getClubSettingValue(context: Activity, key: SETTINGS, club: ClubModel): String {
        return getSettingValue(context, key, club.brandCode, club.countryCode, club.id)
    }

    /**
     * The club id is turned into a string because stored rows compare clubId as a string.
     */
    fun getSettingValue(context: Context, key: SETTINGS, brand: String?, country: String?, club: Int?): String {
        return resolveSettingValue(context, key, brand, country, club?.toString())
    }

    /**
     * The same blank-to-null and language rule as the health statement link applies here.
     */
    fun getTermsAndConditionsLink(context: Context, brand: String?, country: String?): String? {
        return getSettingValue(
            context, SETTINGS.TERMS_AND_CONDITIONS_LINK, brand, country, null
        ).takeIf { it.isNotBlank() }?.let { withLanguage(context, it) }
    }

    /**
     * Uses "&" when the link already has a query. For example, p becomes p?lang=de, and p?x=1
     * becomes p?x=1&lang=de. Any exception while reading the first locale falls back to English.
     */
    private fun withLanguage(context: Context, link: String): String {
        val separator = if (link.contains('?')) "&" else "?"
        val lang = try {
            context.resources.configuration.locales[0].language
        } catch (ex: Exception) {
            Locale.ENGLISH.language
        }
        return "${link}${separator}lang=$lang"
    }

    /**
     * The search order is exact brand, country and club first; then brand and country with no
     * club; then country only; then brand only; then a row with all three null; then the enum
     * fallback. With brand B, country C and club 5, a row (B,C,null) beats a row (null,C,null).
     * Among duplicate rows, the first in list order wins. A null input matches only rows where
     * that field is null.
     */
    private fun resolveSettingValue(
        context: Context,
        settings: SETTINGS,
        brand: String?,
        country: String?,
        club: String?
    ): String {
        val toggle = settingToggles[settings]
        // The toggle is read for the same scope with default true, so a missing or unrecognised
        // toggle leaves the link enabled.
        if (toggle != null && !isSettingEnabled(context, toggle, brand, country, club?.toIntOrNull(), true)) {
            return settings.fallback
        }
        val storedSettings = MandatoryDataStorage.getSettings(context)
        return storedSettings.firstOrNull {
            it.key == settings.key && it.brandCode == brand && it.countryCode == country && it.clubId == club
        }?.value ?: storedSettings.firstOrNull {
            it.key == settings.key && it.brandCode == brand && it.countryCode == country && it.clubId == null
        }?.value ?: storedSettings.firstOrNull {
            it.key == settings.key && it.brandCode == null && it.countryCode == country && it.clubId == null
        }?.value ?: storedSettings.firstOrNull {
            it.key == settings.key && it.brandCode == brand && it.countryCode == null && it.clubId == null
        }?.value ?: storedSettings.firstOrNull {
            it.key == settings.key && it.brandCode == null && it.countryCode == null && it.clubId == null
        }?.value ?: settings.fallback
    }

    /**
     * Each entry pairs its stored key with the fallback string that is returned when no row
     * matches or a toggle disables it.
     */
    enum class SETTINGS(val key: String, val fallback: String) {
        MEDALLIA_NJM("medallia_NJM_survey_enabled", "false"),
        MEDALLIA_GX("medallia_GX_survey_enabled", "false"),
        FF_BOOKING_RETRIES("ff_booking_retries", "{}"),
        FF_UNIQUE_EMAIL_V2("ff_unique_email_v2", "{}"),
        FF_CHECKOUT_TIMER("ff_checkout_timer", "{}"),
        FF_QR_CHECK_OUT_RELOAD("ff_qr_check_out_reload", "{}"),
        FF_FLEXIBLEUI_WEBVIEW("ff_flexibleUI_webview", "{}"),
        FF_WEBVIEW_DEBUG_TOOLS("ff_webview_debug_tools", "{}"),
        BOOK_START_TIME("rolling_hours_booking_duration", "2760"),
        BOOK_END_TIME("book_end_time", "20"),
        BOOKING_LIMIT("booking_limit", "-1"),
        CAREER_LINK("career_link", ""),
        CLASS_RELEASE_LOGIC("class_release", "rolling_hours"),
        CLUB_FINDER_LINK("club_finder_link", ""),
        COVID_REGULATIONS_NEWS_SHOWN("covid_regulations_news_shown", "false"),
        COVID_REGULATIONS_URLS(
            "covid_regulations_urls",
            """{"en": "https://forms.example/covid-regulations"}"""
        ),
        COUNTRY_TIMEZONE("country_timezone", "UTC"),
        DAILY_PASS_ENABLED("dailypass_enabled", "false"),
        DISPLAY_BOOKING_NUMBER("display_booking_number", "false"),
        DISPLAY_WAITLIST_NUMBER("display_waitlist_number", "true"),
        FAQS_LINK("faqs_link", ""),
        FACEBOOK_LOGIN_ENABLED("facebook_login_enabled", "false"),
        FIXED_BOOK_START_TIME("fixed_time_booking_duration", "3840"),
        FIXED_BOOK_AVAILABLE_TIME("fixed_time_booking_time", "8:00:00"),
        FIXED_WAITLIST_START_TIME("fixed_time_waitlist_duration", "3840"),
        FIXED_WAITLIST_AVAILABLE_TIME("fixed_time_waitlist_time", "8:00:00"),
        FIREFIT_VIEW("ff_firefit_view", "{}"),
        GOXPRO_URL("goxpro_url", ""),
        HEALTH_STATEMENT_LINK("health_statement_link", ""),
        HOMEPAGE_LINK("homepage_link", ""),
        MAX_CLASS_PRICE("max_class_price", ""),
        MEMBERSHIP_LINK("membership_link", ""),
        PENALTY_BOOKING_CANCEL_TIME("penalty_booking_cancel_time", "120"),
        PENALTY_DURATION("penalty_duration", "7"),
        PENALTY_ROLLING_DAYS("penalty_rolling_days", "30"),
        PENALTY_SPREE_SIZE("penalty_spree_size", "3"),
        PENALTY_WAITLIST_CANCEL_TIME("penalty_w_booking_cancel_time", "5"),
        PENDING_PURCHASE_CENCELLATION_TIME("pending_purchase_cancellation_time", "35"),
        POLICY_LINK("policy_link", ""),
        PT_ENABLED("pt_enabled", "false"),
        PT_NAME("pt_name", ""),
        PT_SHOWN("pt_shown", "false"),
        REFER_A_FRIEND_LINK("refer_a_friend_link", ""),
        SELF_SERVICE_URL("self_service_url", ""),
        SUPPORT_PHONE("contact_upgrade_membership_phone", ""),
        SURVEY_EXPERIENCE_LINK("survey_experience_url", ""),
        TERMS_AND_CONDITIONS_LINK("terms_and_conditions_link", ""),
        VOD_BANNER_SHOWN("vod_banner_shown", "true"),
        VOD_ENABLED("vod_enabled", "false"),
        VOD_OFFERS("vod_offers", "{}"),
        WAITLIST_START_TIME("rolling_hours_waitlist_duration", "2760"),
        WAITLIST_END_TIME("waitlist_end_time", "60"),
        WEXER_URLS("wexer_urls", "{}"),
        GRACE_DURATION_DELETE_ACCOUNT("delete_account_grace_duration", "30"),
        /**
         * Toggle fallbacks are "true", so a link stays on unless a stored row sets its toggle to
         * "0" or "false".
         */
        REFER_A_FRIEND_LINK_TOGGLE("refer_a_friend_link_enabled", "true"),
        SELF_SERVICE_URL_TOGGLE("self_service_url_enabled", "true"),
        CLUB_FINDER_LINK_TOGGLE("club_finder_link_enabled", "true")
    }
}
