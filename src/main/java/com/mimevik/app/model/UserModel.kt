/*
 * Holds a user's account data, mapped from JSON keys through Gson's SerializedName (aliased here
 * as c_2), with nested Facebook id and Firebase token records. Helper methods read the membership
 * and penalty sub-models to report status. They also check nullable profile properties against the
 * onboarding screen's step map to find which steps are still due.
 */
package com.mimevik.app.model

import com.mimevik.app.controller.activity.UserOnboardingActivity
import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

open class UserModel(
    @c_2("token") var token: String? = null,
    @c_2("id") val id: Int? = null,
    @c_2("country_code") val countryCode: String? = null,
    @c_2("last_name") var lastName: String? = null,
    @c_2("first_name") var firstName: String? = null,
    @c_2("club_id") var clubId: Int? = null,
    @c_2("phone") var phone: String? = null,
    @c_2("date_of_birth") var dateOfBirth: String? = null,
    @c_2("emergency_contact") var emergencyContact: String? = null,
    @c_2("emergency_phone") var emergencyPhone: String? = null,
    @c_2("email") var email: String? = null,
    @c_2("password") val password: String? = null,
    @c_2("delete_account_cancelled") var deleteAccountCancelled: Boolean? = null,

    // Extra
    @c_2("passport_number") val passportNumber: String? = null,
    @c_2("tax_number") val taxNumber: String? = null,
    @c_2("scpwd_number") val scpwdNumber: String? = null,
    @c_2("measurement_unit") val measurementUnit: String? = null,

    // Other
    @c_2("uid") val uid: String? = null,
    @c_2("avatar") var avatar: String? = null,
    @c_2("facebook") val facebook: List<UserFacebookIdModel>? = null,
    @c_2("firebase") val firebase: List<UserFirebaseTokenModel>? = null,
    @c_2("preferences") var preferences: NotificationPreferencesModel? = null,

    // Membership
    @c_2("membership") val membership: MembershipModel? = null,

    // Penalty
    @c_2("penalty") var penalty: PenaltyModel? = null,

    @c_2("verified") var verified: Boolean = false,
    @c_2("account_deletion_state") var accountDeletionState: AccountDeletionStateEnum? = null
) : Serializable {
    data class UserFacebookIdModel(
        @c_2("id") val id: Int? = null,
        @c_2("brand_code") val brandCode: String? = null,
        @c_2("facebook_id") val facebookId: String? = null,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 15L
        }
    }

    data class UserFirebaseTokenModel(
        @c_2("id") val id: Int? = null,
        @c_2("token") val token: String? = null,
        @c_2("device_id") val deviceId: String? = null,
        @c_2("brand_code") val brandCode: String?,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 16L
        }
    }

    fun isMember(): Boolean = membership != null

    fun isMembershipBlocked(): Boolean = membership?.blocked == true

    // Full access needs a plan explicitly marked non-modular or the UNL code among the map codes;
    // a missing membership or plan gives false.
    val hasFullAccess: Boolean
        get() = (membership?.plan?.isModular == false) || (membership?.mapCodes?.contains("UNL") == true)


    fun isPenalised(): Boolean = penalty?.active == true

    // A null first or last name is written into the result as the text null.
    fun name() = "$firstName $lastName"

    // Steps keep the map's iteration order, and a step is kept if any of its properties reads null
    // on this user. The phone and emergency steps are also kept when phone is non-empty but equals
    // emergencyPhone. For example, with every field set and both phones 555, the result is
    // GREETING, ENTER_PHONE, ENTER_EMERGENCY, if both steps are keys of the map.
    fun onboardingSteps(): MutableList<UserOnboardingActivity.Step> {
        return UserOnboardingActivity.onboardingInfo.map {
            if (it.value.any { property -> property.get(this) == null })
                it.key
            else
                if (listOf(
                        UserOnboardingActivity.Step.ENTER_PHONE,
                        UserOnboardingActivity.Step.ENTER_EMERGENCY
                    ).contains(it.key) &&
                    !phone.isNullOrEmpty() &&
                    phone == emergencyPhone
                ) it.key else null
        }.filterNotNull().toMutableList().apply {
            // GREETING leads only when another step remains, so a complete profile returns an
            // empty list.
            if (isNotEmpty()) add(0, UserOnboardingActivity.Step.GREETING)
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
