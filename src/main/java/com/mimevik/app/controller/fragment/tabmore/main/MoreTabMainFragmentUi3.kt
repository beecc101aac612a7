/*
 * Handles a click by reading the FF_UNIQUE_EMAIL_V2 setting: when that flag is enabled, it opens
 * MoreTabChangeCountryOrMembershipFragment; otherwise it shows AuthChooseCountryDialog, and the
 * chosen country then goes through CountryChosenListener.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog
import com.mimevik.app.controller.fragment.tabmore.changecountryormembership.MoreTabChangeCountryOrMembershipFragment
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.google.gson.Gson

internal class MoreTabMainFragmentUi3(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        val context = fragment.requireContext()
        val setting = SettingManager.SETTINGS.FF_UNIQUE_EMAIL_V2
        // The flag starts disabled, so any failure below falls through to the country dialog.
        var flag = FeatureFlagSettingModel(false)
        try {
            val ffEnabled = SettingManager.getSettingValue(context, setting, null, null, null)
            // The stored value is parsed as JSON, so malformed text throws here and is caught.
            flag = Gson().fromJson(ffEnabled, FeatureFlagSettingModel::class.java)
        } catch (e: Exception) {
            // The flag stays disabled when the stored setting can't be read
        }
        if (flag.enabled) {
            fragment.startFragment(MoreTabChangeCountryOrMembershipFragment())
        } else {
            // The dialog needs an activity, so a detached fragment shows nothing; the dialog is
            // also given a callback that runs trackScreen.
            fragment.activity?.let { activity ->
                AuthChooseCountryDialog(activity,
                    CountryChosenListener(fragment, activity),
                    MoreTabMainFragmentUi3TrackScreen(fragment)).show()
            }
        }
    }
}
