/*
 * Adapts one setting into a no-argument function that returns owner's
 * getStringSettingWithMembership value, typed as Any.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.manager.SettingManager

internal class LiveStringSettingWithMembershipLambda(
    val owner: SettingsLiveRepository,
    val setting: SettingManager.SETTINGS
) : () -> Any {
    override fun invoke(): Any {
        return owner.getStringSettingWithMembership(setting)
    }
}
