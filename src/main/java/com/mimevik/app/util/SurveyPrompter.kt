/*
 * Decides whether two surveys may be shown to a user. On construction it registers a
 * SurveyInterceptListener with MedalliaDigital. Each SurveyRule pairs a preference key name with a
 * survey id from AppEnv. shouldShow checks the membership join date and the decline counters in
 * storage.preferences. The existing-member branch also resets its counter once the pause has
 * passed, so calling shouldShow can write to storage.
 */
package com.mimevik.app.util

import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.PreferencesWriter
import com.medallia.digital.mobilesdk.MedalliaDigital
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.CheckoutApiHelper.Companion.parseDate

class SurveyPrompter(val storage: PreferencesWriter) {
    private val declineTracker = SurveyDeclineTracker()
    private val dateCalculator = SurveyDateCalculator()
    val njmSurvey = SurveyRule("isTriggerNJMSurvey", AppEnv.env.idNJMSurvey)
    val existingMemberSurvey = SurveyRule("isUserExistingMember", AppEnv.env.idGXSurvey)

    init {
        MedalliaDigital.setInterceptListener(SurveyInterceptListener(this))
    }

    class SurveyDeclineTracker

    class SurveyDateCalculator

    /**
     * Inner so that shouldShow can read the outer instance's storage.
     */
    inner class SurveyRule(val key: String, val id: String) {
        fun shouldShow(user: UserModel): Boolean {
            // The branch is picked by the key string, so a rule with any other key never shows.
            return when (key) {
                "isTriggerNJMSurvey" -> {
                    // Both bounds below are exclusive. Counting the join day as day 0, the survey
                    // can show on days 22 to 50.
                    val now = LocalDate.now()
                    val joinedDate = user.membership?.joinedAt?.let {
                        try {
                            // A date that fails to parse is logged and treated as missing, so the
                            // survey is not shown.
                            LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                        } catch (e: Exception) {
                            LogManager.log("Date", e.toString())
                            null
                        }
                    }
                    // Only between 21 and 51 days after joining, unless declined twice
                    joinedDate != null && now.isAfter(joinedDate.plusDays(21)) && now.isBefore(joinedDate.plusDays(51)) &&
                            storage.preferences.getInt("nbTimesNJMSurveyHasBeenDeclined", 0) < 2
                }
                "isUserExistingMember" -> {
                    val joinedDate = user.membership?.joinedAt?.let { parseDate(it, "yyyy-MM-dd") }
                    // Strictly more than 30 days after the join time, time of day included.
                    val isPastFirstMonth = joinedDate != null && Date() > Calendar.getInstance().apply {
                        time = joinedDate
                        add(Calendar.DATE, 30)
                    }.time
                    // A missing join date also ends here with false.
                    if (!isPastFirstMonth) return false
                    // After two declines the survey is paused for 180 days, then the counter is reset
                    if (storage.preferences.getInt("nbTimesGXSurveyHasBeenDeclined", 0) >= 2) {
                        val declineDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                .parse(storage.preferences.getString("GXSurveySecondDeclineDate", "") ?: "")
                        if (declineDate != null) {
                            val resumeDate = Calendar.getInstance().apply {
                                time = declineDate
                                add(Calendar.DATE, 180)
                            }.time
                            // Until 180 days after the second decline, the survey stays hidden.
                            if (Date() <= resumeDate) return false
                            // The reset happens inside shouldShow, so later calls see a counter of
                            // 0 and no stored decline date.
                            storage.saveInt(0, "nbTimesGXSurveyHasBeenDeclined")
                            // apply() writes the removal to disk in the background.
                            storage.preferences.edit().remove("GXSurveySecondDeclineDate").apply()
                        }
                    }
                    true
                }
                else -> false
            }
        }
    }
}
