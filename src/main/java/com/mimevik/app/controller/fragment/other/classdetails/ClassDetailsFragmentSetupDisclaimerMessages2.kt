/*
 * Produces the booking-window reason a class can't be saved now, or null while
 * model.isInBookableWindow() is true. A strictly positive willBeBookableIn() means the window
 * opens later, and CLASS_RELEASE_LOGIC then chooses between a fixed-time message and a window
 * message. Zero or less gives the too-late message built from BOOK_END_TIME. Every setting is read
 * for the model's club through the stored activity, and every check uses the model passed to the
 * constructor.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessages2 constructor(
    activity: FragmentActivity,
    private val fragment: ClassDetailsFragment,
    private val model: ClassModel
): (ClassModel) -> String? {
    /**
     * The init block fills this from the constructor parameter, narrowing FragmentActivity to
     * Activity. Invoke can only run after construction, so the field is always set by then.
     */
    private val activity: Activity
    override operator fun invoke(it: ClassModel): String? {

        var result: String? = null

        // A willBeBookableIn() of exactly 0 counts as too late, not early, because the early test
        // needs a value above zero.
        if (!model.isInBookableWindow()) {

            // Notify if save selected in early stage.
            if (model.willBeBookableIn() > 0) {
                // Only the exact value "fixed_time" takes the fixed-time branch; any other value
                // takes the window branch. For example, willBeBookableIn() of 5 with logic
                // "fixed_time" fills two placeholders: FIXED_BOOK_AVAILABLE_TIME passed through
                // T0, and FIXED_BOOK_START_TIME passed through R0. Otherwise BOOK_START_TIME is
                // passed through S0 into the saved-more-than-in-advance string.
                result =
                    if (SettingManager.getClubSettingValue(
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

                        // Inform that the class cannot be saved in advance (window setting).
                        fragment.getString(
                            R.string.classes_cannot_be_saved_more_than_in_advance,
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

                // Notify if save selected too late.
                result = fragment.getString(
                    R.string.classes_cannot_be_saved_too_late, androidx.activity.r.S0(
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

    /**
     * Runs after the property initialisers, and before invoke can ever be called.
     */
    init {
        this.activity = activity
    }
}
