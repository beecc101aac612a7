/*
 * Handles a tap on a daily pass by opening ChooseDailyPassDateDialog in that pass's time zone.
 * Date selection is wired to DailyPassDateSelectedAction and dismissal to
 * DailyPassDateDismissAction.
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.ChooseDailyPassDateDialog
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.DailyPassModel

/**
 * Opens the date dialog for the chosen daily pass
 */
class DailyPassClickAction(private val fragment: HomeTabChoosePassFragment) : (DailyPassModel) -> Unit {

    override fun invoke(dailyPass: DailyPassModel) {
        // A true result means NoAccountManager has taken over, so no dialog opens.
        if (NoAccountManager.redirectWithTitleResource(fragment, R.string.daily_pass, true)) {
            return
        }
        val activity = fragment.activity ?: return
        val timeZone = dailyPass.timeZone(activity)
        val dialog = ChooseDailyPassDateDialog(activity,
            timeZone, DailyPassDateSelectedAction(fragment, dailyPass), DailyPassDateDismissAction(fragment))
        dialog.show()
    }

}
