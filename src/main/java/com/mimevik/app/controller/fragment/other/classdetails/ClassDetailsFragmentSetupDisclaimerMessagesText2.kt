/*
 * Produces the booking disclaimer for a class, or null when none applies. Inside the bookable
 * window, the only possible text is fragment.getLateBookingMessage(activity). Outside it, a
 * positive willBeBookableIn() selects a fixed-time or window message by the club's
 * CLASS_RELEASE_LOGIC, and zero or less gives the too-late message from BOOK_END_TIME. Settings
 * are read for the club of the model passed to the constructor.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessagesText2 constructor(
    activity: FragmentActivity,
    private val fragment: ClassDetailsFragment,
    private val model: ClassModel
): (ClassModel) -> String? {
    /**
     * Assigned in the init block from the FragmentActivity parameter; invoke runs only after
     * construction, so it is set before any lookup.
     */
    private val activity: Activity
    override operator fun invoke(it: ClassModel): String? {

        var result: String? = null

        // Unlike the save disclaimer, this path can return text even inside the window. Outside
        // it, a willBeBookableIn() of exactly 0 counts as too late, because the early test needs a
        // value above zero.
        if (model.isInBookableWindow()) {

            // Bookable now: message only when the fragment asks for a late-booking notice.
            if (fragment.shouldShowLateBookingPopup(model)) {
                result = fragment.getLateBookingMessage(activity)
            }
        } else {

            // Notify if book selected in early stage.
            if (model.willBeBookableIn() > 0) {
                // Only the exact value "fixed_time" picks the first branch. For example, with
                // willBeBookableIn() at 3 and logic "fixed_time", the two placeholders of the
                // booked-in-advance fixed-time string are filled by FIXED_BOOK_AVAILABLE_TIME
                // passed through T0 and FIXED_BOOK_START_TIME passed through R0. Any other logic
                // value passes BOOK_START_TIME through S0 instead.
                result =
                    if (SettingManager.getClubSettingValue(
                            activity,
                            SettingManager.SETTINGS.CLASS_RELEASE_LOGIC,
                            model.club(activity)
                        ) == "fixed_time"
                    ) {

                        // Inform that the class cannot be booked in advance (Fixed time setting).
                        fragment.getString(
                            R.string.classes_cannot_be_booked_in_advance_fixed_time,
                            androidx.activity.r.T0(
                                activity,
                                SettingManager.getClubSettingValue(
                                    activity,
                                    SettingManager.SETTINGS.FIXED_BOOK_AVAILABLE_TIME,
                                    model.club(activity)
                                )
                            ),
                            androidx.activity.r.R0(
                                activity,
                                SettingManager.getClubSettingInt(
                                    activity,
                                    SettingManager.SETTINGS.FIXED_BOOK_START_TIME,
                                    model.club(activity),
                                    3840
                                )
                            )
                        )
                    } else {

                        // Inform that the class cannot be booked in advance (window setting).
                        fragment.getString(
                            R.string.classes_cannot_be_booked_more_than_in_advance,
                            androidx.activity.r.S0(
                                activity,
                                SettingManager.getClubSettingInt(
                                    activity, SettingManager.SETTINGS.BOOK_START_TIME, model.club(
                                        activity
                                    ), 2760
                                )
                            )
                        )
                    }
            } else {

                // Notify if book selected too late.
                result = fragment.getString(
                    R.string.classes_cannot_be_booked_too_late, androidx.activity.r.S0(
                        activity, SettingManager.getClubSettingInt(
                            activity,
                            SettingManager.SETTINGS.BOOK_END_TIME,
                            model.club(activity),
                            20
                        )
                    )
                )
            }
        }

        return result
    }

    init {
        this.activity = activity
    }
}
