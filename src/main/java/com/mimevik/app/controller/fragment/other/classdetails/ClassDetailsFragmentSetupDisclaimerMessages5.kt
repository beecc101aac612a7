/*
 * Produces the waitlist-window reason a class can't be waitlisted now, or null while
 * model.isInWaitlistableWindow() is true. It has the same shape as the booking disclaimers but
 * reads waitlist settings. A positive willBeWaitlistableIn() selects a fixed-time or window
 * message by the club's CLASS_RELEASE_LOGIC, and zero or less gives the too-late message built
 * from WAITLIST_END_TIME. All settings are read for the club of the model passed to the
 * constructor, via the stored activity.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessages5: (ClassModel) -> String? {
    private val fragment: ClassDetailsFragment
    private val model: ClassModel
    private val activity: Activity

    /**
     * Only a secondary constructor exists; fragment supplies the string resources and activity the
     * settings context.
     */
    constructor(activity: FragmentActivity, fragment: ClassDetailsFragment, model: ClassModel) {
        this.fragment = fragment
        this.model = model
        this.activity = activity
    }

    override operator fun invoke(it: ClassModel): String? {
        var result: String? = null

        // A willBeWaitlistableIn() of exactly 0 is treated as too late, since the early branch
        // needs a value above zero.
        if (!model.isInWaitlistableWindow()) {

            // Notify if class is waitlisted and saved in a early stage.
            if (model.willBeWaitlistableIn() > 0) {
                // Only the exact value "fixed_time" selects the first branch. It fills the
                // classes_cannot_be_saved_in_advance_fixed_time string with
                // FIXED_WAITLIST_AVAILABLE_TIME passed through T0 and FIXED_WAITLIST_START_TIME
                // passed through R0. Any other value passes WAITLIST_START_TIME through S0 into
                // the waitlisted-more-than-in-advance string.
                result = if (SettingManager.getClubSettingValue(
                        activity,
                        SettingManager.SETTINGS.CLASS_RELEASE_LOGIC,
                        model.club(activity)
                    ) == "fixed_time"
                ) {

                    // Inform that the class cannot be saved in advance (Fixed time setting).
                    fragment.getString(
                        R.string.classes_cannot_be_saved_in_advance_fixed_time,
                        androidx.activity.r.T0(
                            activity,
                            SettingManager.getClubSettingValue(
                                activity,
                                SettingManager.SETTINGS.FIXED_WAITLIST_AVAILABLE_TIME,
                                model.club(activity)
                            )
                        ),
                        androidx.activity.r.R0(
                            activity,
                            SettingManager.getClubSettingInt(
                                activity,
                                SettingManager.SETTINGS.FIXED_WAITLIST_START_TIME,
                                model.club(activity),
                                3840
                            )
                        )
                    )
                } else {

                    // Inform that the class cannot be waitlisted in advance (window setting).
                    fragment.getString(
                        R.string.classes_cannot_be_waitlisted_more_than_in_advance,
                        androidx.activity.r.S0(
                            activity,
                            SettingManager.getClubSettingInt(
                                activity,
                                SettingManager.SETTINGS.WAITLIST_START_TIME,
                                model.club(activity),
                                2760
                            )
                        )
                    )
                }
            } else {

                // Notify if class is waitlisted and saved too late.
                result = fragment.getString(
                    R.string.classes_cannot_be_waitlisted_too_late, androidx.activity.r.S0(
                        activity, SettingManager.getClubSettingInt(
                            activity,
                            SettingManager.SETTINGS.WAITLIST_END_TIME,
                            model.club(activity),
                            60
                        )
                    )
                )
            }
        }

        return result
    }
}
