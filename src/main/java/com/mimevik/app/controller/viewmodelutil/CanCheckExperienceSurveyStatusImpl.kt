/*
 * Derives two LiveData streams for an experience survey: the survey link, read from settings, and
 * whether the current member may see it. The link is read again whenever the membership, the
 * country code or the mandatory settings change. Eligibility is recomputed whenever the membership
 * or the link changes, so the link stream is built before eligibility. Eligibility and
 * dismissibility both read a stored first-seen date under the "has_first_seen_survey" key.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import clock.ServerClock as DateProvider
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.gson.reflect.TypeToken
import storage.StorageProvider
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.d_2

class CanCheckExperienceSurveyStatusImpl(
    application: Application,
    r: Resources
) {
    private val application: Application
    private val settingsReader: SettingsLiveRepository
    private val membership: LiveData<MembershipModel?>
    private val surveyLink: MergeableLiveData<String?>

    val surveyLinkState: MergeableLiveData<String?>
    val surveyEligible: MergeableLiveData<Boolean>

    init {
        this.application = application
        this.settingsReader = SettingsLiveRepository(application, r)
        val mandatoryData = LiveStorageDispatcher.mandatoryDataStorage.getSettings(application)
        val userStorage = LiveStorageDispatcher.userStorage
        this.membership = userStorage.getUserLiveData(application).map { it?.membership }

        val countryCode = userStorage.getCountryCodeLiveData(application)
        val surveyLinkSource = MergeableLiveData<String?>().apply {
            // The observed value is ignored; each source only triggers a fresh read of the
            // setting.
            addSource(membership) {
                loadSurveyLink(this)
            }
            addSource(countryCode) {
                loadSurveyLink(this)
            }
            addSource(mandatoryData) {
                loadSurveyLink(this)
            }
        }
        this.surveyLink = androidx.activity.r.M0(surveyLinkSource)


        val isEligible = MergeableLiveData<Boolean>().apply {
            addSource(membership) { clubEligibilityStartDay(this) }
            addSource(surveyLink) { clubEligibilityStartDay(this) }
        }
        val eligibility = androidx.activity.r.M0(isEligible)
        this.surveyLinkState = androidx.activity.r.M0(surveyLink)
        this.surveyEligible = androidx.activity.r.M0(eligibility)
    }

    private fun clubEligibilityStartDay(livedata: MergeableLiveData<Boolean>): Unit {
        // Each guard sets false and stops: when there is no membership, no survey link yet, or a
        // null joinedAt or null conversion result.
        val oDate = membership.value ?: return livedata.setValue(false)
        val link = surveyLink.peekValue() ?: return livedata.setValue(false)

        val oJoinedDate = oDate.joinedAt?.let { joinedDate ->
            d_2.F(joinedDate, "yyyy-MM-dd")
        } ?: return livedata.setValue(false)
        // Only brand codes ff and cf, compared without regard to case, can qualify; any other
        // brand gets false.
        if (listOf("ff", "cf").contains(oDate.brandCode?.lowercase(Locale.ROOT))) {
            val today = runCatching { DateProvider.now() }.getOrThrow()
            val oMinimumJoinedDate = filterMonth(today)
            val oThreeDaysInside = filterDays(today)
            val oFirstSeen = try {
                val type = object : TypeToken<Date>() {}.type
                StorageProvider.get(
                    application, "has_first_seen_survey", type
                ) as? Date
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val isMember = oDate.status == MembershipModel.Status.MEMBER_STATUS_OK
            // True when the join date falls within the last three months. For example, today 10
            // June gives a cutoff of 10 March, so a 1 April join passes and a 1 March join fails.
            val hasBeen2Months = oJoinedDate.after(oMinimumJoinedDate)
            // A member never seen before, or first seen within the last two weeks, passes; one
            // first seen 20 days ago fails.
            val hasBeenSeen =
                oFirstSeen == null || oFirstSeen.after(oThreeDaysInside)
            val isEligible = isMember && hasBeen2Months && hasBeenSeen
            if (isEligible) {
                if (oFirstSeen == null)
                    androidx.navigation.fragment.c_2.w(
                        application, today, "has_first_seen_survey"
                    )
                livedata.setValue(true)

            } else {
                livedata.setValue(false)
            }

        } else {
            livedata.setValue(false)
        }
    }

    /**
     * Returns the given date moved back three calendar months, using the default Calendar's time
     * zone.
     */
    private fun filterMonth(date: Date): Date {
        val localCalendar = Calendar.getInstance()
        localCalendar.time = date
        localCalendar.add(Calendar.MONTH, -3)
        return localCalendar.time
    }

    /**
     * Returns the given date moved back two weeks.
     */
    private fun filterDays(date: Date): Date {
        val localCalendar = Calendar.getInstance()
        localCalendar.time = date
        localCalendar.add(Calendar.WEEK_OF_YEAR, -2)
        return localCalendar.time
    }


    private fun loadSurveyLink(livedata: MergeableLiveData<String?>) {
        val settingName = SettingManager.SETTINGS.SURVEY_EXPERIENCE_LINK
        val surveyLinkRaw = settingsReader.getStringSettingWithMembership(settingName)
        // A blank setting becomes null, so eligibility treats it as having no link.
        val result = if (surveyLinkRaw.isBlank()) null else surveyLinkRaw
        livedata.setValue(result)
    }


    /**
     * True only when a first-seen date is stored and lies more than five days before now. For
     * example, first seen on the 1st with today the 7th gives a cutoff of the 2nd, so the message
     * is dismissible.
     */
    fun isExperienceSurveyMessageDismissible(): Boolean {
        val firstSeen: Date? = try {
            val type = object : TypeToken<Date>() {}.type
            StorageProvider.get(
                application, "has_first_seen_survey", type
            ) as? Date
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (firstSeen == null) {
            return false
        }

        val localCalendar = Calendar.getInstance()
        val today = runCatching { DateProvider.now() }.getOrThrow()
        localCalendar.time = today
        localCalendar.add(Calendar.DAY_OF_YEAR, -5)
        return firstSeen.before(localCalendar.time)
    }

    companion object {
        /**
         * Static entry points that cast a star-projected MergeableLiveData to the element type the
         * private method expects, then delegate to it.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun loadSurveyLink(impl: CanCheckExperienceSurveyStatusImpl, livedata: MergeableLiveData<*>) =
            impl.loadSurveyLink(livedata as MergeableLiveData<String?>)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun computeSurveyEligibility(impl: CanCheckExperienceSurveyStatusImpl, livedata: MergeableLiveData<*>) =
            impl.clubEligibilityStartDay(livedata as MergeableLiveData<Boolean>)
    }
}
