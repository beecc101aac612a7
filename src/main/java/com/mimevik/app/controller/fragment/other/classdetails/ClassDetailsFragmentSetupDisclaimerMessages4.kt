/*
 * Builds the waitlist-penalty text. The fragment's unattended count and the club's
 * PENALTY_ROLLING_DAYS setting, passed through Q0, fill the you_cannot_waitlist_penalty string.
 * Penalty state is queried on each invoke rather than stored.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel

/**
 * Penalty disclaimer for joining a waitlist; null when the member is not penalised.
 */
internal class ClassDetailsFragmentSetupDisclaimerMessages4: (ClassModel) -> String? {
    private val fragment: ClassDetailsFragment
    private val model: ClassModel
    private val activity: Activity

    /**
     * The FragmentActivity is kept as an Activity. The club is resolved with
     * fragment.requireContext(), which throws if the fragment is detached, so this must be invoked
     * while the fragment is attached.
     */
    constructor(activity: FragmentActivity, fragment: ClassDetailsFragment, model: ClassModel) {
        this.fragment = fragment
        this.model = model
        this.activity = activity
    }

    override operator fun invoke(it: ClassModel): String? {
        var result: String? = null

        if (fragment.isPenalised()) {
            result = fragment.getString(
                R.string.you_cannot_waitlist_penalty, fragment.getUnattendedCount().toString(),
                androidx.activity.r.Q0(
                    activity,
                    SettingManager.getClubSettingInt(
                        activity,
                        SettingManager.SETTINGS.PENALTY_ROLLING_DAYS,
                        model.club(fragment.requireContext()),
                        30
                    )
                )
            )
        }

        return result
    }
}
