/*
 * Returns the booking-penalty text for a penalised member, or null otherwise. The fragment's
 * unattended count and the club's PENALTY_ROLLING_DAYS setting, passed through Q0, fill
 * you_cannot_book_penalty.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessagesText1 constructor(
    activity: FragmentActivity,
    private val fragment: ClassDetailsFragment,
    private val model: ClassModel
): (ClassModel) -> String? {
    /**
     * Set in the init block from the constructor parameter. Unlike the save and waitlist penalty
     * variants, the club here is resolved with activity rather than fragment.requireContext().
     */
    private val activity: Activity
    override operator fun invoke(it: ClassModel): String? {
        var result: String? = null

        if (fragment.isPenalised()) {
            result = fragment.getString(
                R.string.you_cannot_book_penalty, fragment.getUnattendedCount().toString(),
                androidx.activity.r.Q0(
                    activity,
                    SettingManager.getClubSettingInt(
                        activity,
                        SettingManager.SETTINGS.PENALTY_ROLLING_DAYS,
                        model.club(activity),
                        30
                    )
                )
            )
        }

        return result
    }

    init {
        this.activity = activity
    }
}
