/*
 * Holds one membership record read from JSON through Gson field names, and derives status, video
 * level, survey eligibility and add-ons from it. Raw server values for status and video level are
 * kept private and read through getters that fall back to a default when absent. Survey
 * eligibility and the add-on lookup take an Android Context because they compare against the
 * country code and topic list held in local storage.
 */
package com.mimevik.app.model

import android.content.Context

import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage

import com.google.gson.annotations.SerializedName as JsonName

import java.io.Serializable


/**
 * referralCode is the only var, so it can be changed after parsing; the private status, video
 * level and topic fields are read only through status, getVodLevel and addOns.
 */
data class MembershipModel(
    @JsonName("id")
    val id: Int? = null,

    @JsonName("blocked")
    val blocked: Boolean? = null,

    @JsonName("user_id")
    val userId: Int? = null,

    @JsonName("country_code")
    val countryCode: String? = null,

    @JsonName("member_first_id")
    val memberFirstId: Int? = null,

    @JsonName("member_id")
    val memberId: Int? = null,

    @JsonName("club_id")
    val clubId: Int? = null,

    @JsonName("club_name")
    val homeClubName: String? = null,

    @JsonName("main")
    val main: Boolean? = null,

    @JsonName("subscription_level")
    val subscriptionLevel: String? = null,

    @JsonName("active")
    val active: Boolean? = null,

    @JsonName("in_arrears")
    val inArrears: Boolean? = null,

    @JsonName("brand_code")
    val brandCode: String? = null,

    @JsonName("joined_at")
    val joinedAt: String? = null,

    @JsonName("plan")
    val plan: PlanModel? = null,

    @JsonName("mapCodes")
    val mapCodes: List<String>? = null,

    @JsonName("vod_access")
    val vodAccess: Boolean = false,

    @JsonName("referral_code")
    var referralCode: String? = null,

    @JsonName("member_status")
    private val mStatus: Status? = null,

    @JsonName("payment_status")
    private val mPaymentStatus: PaymentStatus? = null,

    @JsonName("vod_level")
    private val mVodLevel: VodLevel? = null,

    @JsonName("topics")
    private val addOnTopics: List<TopicModel>? = null,

    @JsonName("name")
    val username: String? = null,

    ) : Serializable {

    // Each constant's JSON name is the exact text the server sends for that status.
    enum class Status {
        @JsonName("Banned")
        MEMBER_STATUS_BANNED,

        @JsonName("Cancelled")
        MEMBER_STATUS_CANCELLED,

        @JsonName("Deceased")
        MEMBER_STATUS_DECEASED,

        @JsonName("Express")
        MEMBER_STATUS_EXPRESS,

        @JsonName("Frozen")
        MEMBER_STATUS_FROZEN,

        @JsonName("Grace")
        MEMBER_STATUS_GRACE,

        @JsonName("Joined")
        MEMBER_STATUS_JOINED,

        @JsonName("Not defined")
        MEMBER_STATUS_NOT_DEFINED,

        @JsonName("OK")
        MEMBER_STATUS_OK,

        @JsonName("Prospect")
        MEMBER_STATUS_PROSPECT,

        @JsonName("Personal Trainer")
        MEMBER_STATUS_PERSONAL_TRAINER,

        @JsonName("Suspended")
        MEMBER_STATUS_SUSPENDED,

        @JsonName("Arrears")
        MEMBER_STATUS_ARREARS;

        fun serializedName(): String {
            var serialized = ""
            try {
                // Every double quote is stripped from the JSON text, so a quoted string value
                // comes back bare; any exception leaves the empty string.
                serialized = DeserializerImpl.toJson(this).replace("\"", "")
            } catch (e: Exception) {
                // ignored, an empty name is returned
            }
            return serialized
        }

        fun snakeName(): String {
            // For example, "Personal Trainer" becomes personal_trainer; an empty serialized name
            // stays empty.
            return serializedName().replace(" ", "_").lowercase()
        }

        companion object {
            const val NON_MEMBER = "Non member"
        }
    }


    // A blocked flag of true overrides whatever status the server sent, and a missing status maps
    // to NOT_DEFINED, so this is never null.
    val status: Status
        get() = if (blocked == true)
            Status.MEMBER_STATUS_SUSPENDED
        else
            mStatus ?: Status.MEMBER_STATUS_NOT_DEFINED


    enum class PaymentStatus {
        @JsonName("Pending")
        PAYMENT_LEVEL_PENDING,

        @JsonName("Arrears")
        PAYMENT_LEVEL_ARREARS,

        @JsonName("Not Defined")
        PAYMENT_LEVEL_NOT_DEFINED,

        @JsonName("OK")
        PAYMENT_LEVEL_OK
    }

    enum class VodLevel {
        @JsonName("tenant")
        VOD_LEVEL_TENANT,

        @JsonName("all")
        VOD_LEVEL_ALL,

        @JsonName("none")
        VOD_LEVEL_NONE;
    }

    // A missing video level is treated as none.
    fun getVodLevel() = mVodLevel ?: VodLevel.VOD_LEVEL_NONE

    // Plain equality on nullable strings, so a null countryCode matches only when the stored code
    // is also null.
    private fun isValidInCurrentCountry(context: Context) =
        countryCode == UserStorage.getCountryCode(context = context)

    fun isElligibleForMedalliaSurvey(context: Context): Boolean {
        val isValid = isValidInCurrentCountry(context)
        val statusEligibleIds =
            listOf(
                Status.MEMBER_STATUS_OK,
                Status.MEMBER_STATUS_FROZEN,
                Status.MEMBER_STATUS_GRACE
            )
        // Uses the derived status, so a blocked member whose server status is OK is SUSPENDED and
        // not eligible.
        return isValid && statusEligibleIds.contains(status)
    }

    // Keeps the country's stored topics, in their stored order, whose id and countryCode pair both
    // match some entry in addOnTopics; a null addOnTopics list yields an empty result.
    fun addOns(context: Context) =
        CountryDataStorage.getTopics(context = context).filter { topic ->
            addOnTopics?.find { addOnTopic ->
                addOnTopic.id == topic.id && addOnTopic.countryCode == topic.countryCode
            } != null
        }

    companion object {
        private const val serialVersionUID = 23L
    }
}
