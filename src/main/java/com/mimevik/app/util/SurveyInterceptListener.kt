package com.mimevik.app.util

import android.util.Log
import com.medallia.digital.mobilesdk.MDInterceptListener
import com.medallia.digital.mobilesdk.MDInterceptListenerData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps track of how often the NJM and GX surveys have been accepted or declined.
 */
class SurveyInterceptListener(private val parent: SurveyPrompter): MDInterceptListener() {

    /**
     * Will be called when the app user has accepted the custom invitation.
     *
     * @param mdInterceptListenerData containing details such as the EngagementId which can be used to identify the intercept which the user has accepted.
     */
    override fun onInterceptAccepted(mdInterceptListenerData: MDInterceptListenerData?) {
        // Acceptance resets the NJM decline counter, so later declines count again from zero.
        if (mdInterceptListenerData?.engagementId == parent.njmSurvey.id) { // NJM
            parent.storage.saveInt(0, "nbTimesNJMSurveyHasBeenDeclined")
        } else if (mdInterceptListenerData?.engagementId == parent.existingMemberSurvey.id) { // GX
            parent.storage.saveInt(0, "nbTimesGXSurveyHasBeenDeclined")
            // Accepting GX also drops the stored second-decline date, returning GX to its
            // never-declined state.
            val editor = parent.storage.preferences.edit()
            editor.remove("GXSurveySecondDeclineDate")
            editor.apply()
        }
    }

    /**
     * Will be called when the app user has declined the custom invitation.
     *
     * @param mdInterceptListenerData containing details such as the EngagementId which can be used to identify the intercept which the user has declined.
     */
    override fun onInterceptDeclined(mdInterceptListenerData: MDInterceptListenerData?) {
        if (mdInterceptListenerData?.engagementId == parent.njmSurvey.id) { // NJM
            // A missing key reads as 0, so the first decline stores 1.
            val nbTimesNJMSurveyHasBeenDeclined = parent.storage.preferences.getInt("nbTimesNJMSurveyHasBeenDeclined", 0)
            parent.storage.saveInt(nbTimesNJMSurveyHasBeenDeclined + 1, "nbTimesNJMSurveyHasBeenDeclined")
        } else if (mdInterceptListenerData?.engagementId == parent.existingMemberSurvey.id) { // GX
            val nbTimesGXSurveyHasBeenDeclined = parent.storage.preferences.getInt("nbTimesGXSurveyHasBeenDeclined", 0)
            parent.storage.saveInt(nbTimesGXSurveyHasBeenDeclined + 1, "nbTimesGXSurveyHasBeenDeclined")
            // The date is written only when the count is exactly 2, so a third or later decline
            // leaves the stored date unchanged.
            if (parent.storage.preferences.getInt("nbTimesGXSurveyHasBeenDeclined", 0) == 2) {
                val date = Date()
                // Day precision only, with no time of day; the text follows the device's default
                // locale, so it should be read back with the same pattern.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val dateString = sdf.format(date)
                val editor = parent.storage.preferences.edit()
                editor.putString("GXSurveySecondDeclineDate", dateString)
                editor.apply()
            }
        }
    }

    /**
     * Will be called when the invitation is displayed to the app user.
     *
     * @param mdInterceptListenerData containing details such as the EngagementId which can be used to identify the intercept which has been displayed.
     */
    override fun onInterceptDisplayed(mdInterceptListenerData: MDInterceptListenerData?) {
        // Display only logs; no stored count changes here.
        if (mdInterceptListenerData?.engagementId == parent.njmSurvey.id) { // NJM
            Log.d("medallia", "displayed NJM survey")
        } else if (mdInterceptListenerData?.engagementId == parent.existingMemberSurvey.id) { // GX
            Log.d("medallia", "displayed GX survey")
        }
    }
}
