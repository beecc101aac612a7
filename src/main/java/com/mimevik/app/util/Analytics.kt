/*
 * Collects fixed identifiers in two enums. Screen pairs each screen or dialog constant with a
 * snake_case string read through `key`, and most keys are simply the constant name in lower case.
 * The entries whose key departs from that pattern are marked where they occur. Service carries no
 * value, so its constant name is all a caller can read from it.
 */
package com.mimevik.app.util

object Analytics {

  /**
   * No two entries here share a key, so a key maps back to exactly one constant; keep new keys
   * distinct. Renaming a constant leaves its key unchanged, while editing a key changes the string
   * every caller reads.
   */
  enum class Screen(val key: String) {
    SPLASH("splash"),
    AUTH_ENTRY_CHOICE("auth_entry_choice"),
    AUTH_LOGIN_EMAIL("auth_login_email"),
    AUTH_FORGOT_PASSWORD("auth_forgot_password"),
    AUTH_REGISTER_EMAIL("auth_register_email"),
    AUTH_VERIFY_EMAIL("auth_verify_email"),
    AUTH_MEMBERSHIP_FOUND("auth_membership_found"),
    AUTH_MEMBERSHIP_ALREADY_IN_USE("auth_membership_already_in_use"),
    /**
     * The key has no dialog_ prefix, although the constant name starts with DIALOG_.
     */
    DIALOG_AUTH_COUNTRY_SELECTION("auth_country_selection"),

    USER_ONBOARDING_GREETING("user_onboarding_greeting"),
    USER_ONBOARDING_NAME("user_onboarding_name"),
    USER_ONBOARDING_BIRTHDAY("user_onboarding_birthday"),
    USER_ONBOARDING_EMERGENCY_CONTACT("user_onboarding_emergency_contact"),
    USER_ONBOARDING_PHONE("user_onboarding_phone"),

    HOME_MAIN("home_main"),
    TOPIC_DETAILS("topic_details"),
    SEARCH("search"),
    SEARCH_RESULTS("search_results"),
    /**
     * The BOOKED_MAIN, UPCOMING, PAST and CANCELLED entries follow the same tab names as the
     * BOOKINGS_* group below.
     */
    DAILY_PASS_CHOOSE_CLUB("daily_pass_choose_club"),
    DAILY_PASS_CHOOSE_PASS("daily_pass_choose_pass"),
    DAILY_PASS_BOOKED_MAIN("daily_pass_booked_main"),
    DAILY_PASS_BOOKED_UPCOMING("daily_pass_booked_upcoming"),
    DAILY_PASS_BOOKED_PAST("daily_pass_booked_past"),
    DAILY_PASS_BOOKED_CANCELLED("daily_pass_booked_cancelled"),
    DAILY_PASS_DETAILS("daily_pass_details"),

    VOD_UPGRADE("vod_upgrade"),
    VOD_STUDIO("vod_studio"),
    PERSONAL_TRAINER("personal_trainer"),
    CLASS_PACKAGE("class_package"),
    PACKAGE_DETAILS("package_details"),
    FIREFIT_TIMETABLE("firefit_timetable"),

    BOOKINGS_MAIN("bookings_main"),
    BOOKINGS_UPCOMING("bookings_upcoming"),
    BOOKINGS_WAITLIST("bookings_waitlist"),
    BOOKINGS_PAST("bookings_past"),
    BOOKINGS_CANCELLED("bookings_cancelled"),
    BOOKINGS_OF_THE_DAY("bookings_of_the_day"),

    CHALLENGES_MAIN("challenges_main"),
    ACHIEVEMENTS_SEE_ALL("achievements_see_all"),
    CHALLENGE_DETAILS("challenge_details"),
    CHALLENGE_LEADERBOARD("challenge_leaderboard"),

    ACTIVITIES_MAIN("activities_main"),
    ACTIVITIES_STATISTICS("activities_statistics"),

    MORE_MAIN("more_main"),
    MORE_ACCOUNT("more_account"),
    USER_PENALTIES("user_penalties"),
    USER_MEMBERSHIP("user_membership"),
    USER_PERSONAL_DETAILS("user_personal_details"),
    USER_UPDATE_PASSWORD("user_update_password"),
    USER_DELETE_ACCOUNT("user_delete_account"),
    USER_PAYMENT_METHODS("user_payment_methods"),
    USER_NOTIFICATION_PREFERENCES("user_notification_preferences"),

    USER_EVENTS_NOTIFICATION_PREFERENCES("user_events_notification_preferences"),
    USER_OFFERS_NOTIFICATION_PREFERENCES("user_offers_notification_preferences"),
    /**
     * The key differs from the constant name: it names a push notification permission prompt and
     * spells the prefix dialogue_, not dialog_.
     */
    POPUP_NOTIFICATION_PREFERENCES("dialogue_push_notification_permission"),

    SETTINGS_DISTANCE_UNIT("settings_distance_unit"),
    SETTINGS_DARK_MODE("settings_dark_mode"),

    USER_BILLING_ADDRESS_LIST("user_billing_address_list"),

    SEND_FEEDBACK("send_feedback"),
    SEND_FEEDBACK_SELECTION("send_feedback_selection"),
    SEND_FEEDBACK_SENT("send_feedback_sent"),

    REFER_A_FRIEND("refer_a_friend"),
    ADDON_DETAILS("addon_details"),
    CHANGE_COUNTRY_OR_MEMBERSHIP("change_country_or_membership"),
    CLASS_DETAILS("class_details"),
    CLUB_DETAILS("club_details"),
    BILLING_ADDRESS_CHOOSE("billing_address_choose"),
    BILLING_ADDRESS_CREATE_UPDATE("billing_address_create_update"),
    CHECKOUT("checkout"),
    SKIP_NO_ACCOUNT("skip_no_account"),

    /**
     * Each UPGRADE_FORM_* constant carries a support_form_* key, and the two THANKS entries map to
     * support_form_sent and support_form_sent_vod. A search for the constant name among key
     * strings will not find these entries.
     */
    UPGRADE_FORM_MAIN("support_form_main"),
    UPGRADE_FORM_REQUEST("support_form_request"),
    UPGRADE_FORM_REQUEST_VOD("support_form_request_vod"),
    UPGRADE_FORM_CALL("support_form_call"),
    UPGRADE_FORM_CALL_VOD("support_form_call_vod"),
    UPGRADE_FORM_THANKS("support_form_sent"),
    UPGRADE_FORM_THANKS_VOD("support_form_sent_vod"),

    /**
     * From here to the end of the list, each key is the constant name in lower case.
     */
    DIALOG_ACCEPT_T_AND_C("dialog_accept_t_and_c"),
    DIALOG_AIA_CHECKOUT_SUCCESS("dialog_aia_checkout_success"),
    DIALOG_AIA_CHECKOUT_FAILURE("dialog_aia_checkout_failure"),
    DIALOG_BOOKING_LIMITATION("dialog_booking_limitation"),
    DIALOG_BOOKING_RESERVATION_EXPIRED("dialog_booking_reservation_expired"),
    DIALOG_VOD("dialog_vod"),
    DIALOG_ONLINE_PT_SERVICE("dialog_online_pt_service"),
    DIALOG_QR_CODE_RELOCATED("dialog_qr_code_relocated"),
    DIALOG_PENALTY_RULES("dialog_penalty_rules"),
    DIALOG_CANCEL_BOOKING("dialog_cancel_booking"),
    DIALOG_COVID_REGULATIONS("dialog_covid_regulations"),
    DIALOG_SINGAPORE_REOPENING("dialog_singapore_reopening"),
    DIALOG_LATE_BOOKING("dialog_late_booking"),
    DIALOG_CANCEL_WAITLIST("dialog_cancel_waitlist"),
    DIALOG_DAILY_PASS_CHOOSE_DATE("dialog_daily_pass_choose_date"),
    DIALOG_CLASS_ATTEND_CONFIRMATION("dialog_class_attend_confirmation"),
    DIALOG_DAILY_PASS_ATTEND_CONFIRMATION("dialog_daily_pass_attend_confirmation"),
    DIALOG_DELETE_ACCOUNT_CONFIRMATION("dialog_delete_account_confirmation"),
    DIALOG_DELETE_ACCOUNT_SUBMITTED("dialog_delete_account_submitted"),
    DIALOG_DELETE_ACCOUNT_CANCELLED("dialog_delete_account_cancelled"),
    DIALOG_MAINTENANCE_MODE("dialog_maintenance_mode"),
    DIALOG_MAINTENANCE_MODE_LITE("dialog_maintenance_mode_lite"),
    DIALOG_MEMBERSHIP_ISSUE("dialog_membership_issue"),
    DIALOG_RATE_INSTRUCTOR("dialog_rate_instructor"),

    DIALOG_BOOKING_REFUND_INFO("dialog_booking_refund_info"),
    DIALOG_THAI_TAX_NUMBER("dialog_thai_tax_number"),
    DIALOG_THAI_PASSPORT_NUMBER("dialog_thai_passport_number"),

    DIALOG_USER_TIER("dialog_user_tier"),
    DIALOG_CHANGE_MEMBERSHIP("dialog_change_membership"),
    DIALOG_WHY_BECOME_A_MEMBER("dialog_why_become_a_member"),
    DIALOG_PERMISSION_ANDROID("dialog_permission_android"),

    DIALOG_SEARCH_RESULTS_ADVANCED_FILTERS("dialog_search_results_advanced_filters"),
    DIALOG_WAITLIST_ASSIGNMENT_RULES("dialog_waitlist_assignment_rules"),
    DIALOG_WAITLIST_ASSIGNMENT("dialog_waitlist_assignment"),
    /**
     * The semicolon ends the entry list; any member added to Screen must go after it.
     */
    DIALOG_PURCHASE_PENDING_INFO("dialog_purchase_pending_info");
  }

  /**
   * Names a backend call in the log line written when it fails.
   */
  enum class Service {
    FETCH_CHALLENGE_LEADERBOARD
  }
}
