/*
 * Adapts one setting into a no-argument function that returns owner's getIntSettingWithMembership
 * value, typed as Any.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.manager.SettingManager

internal class LiveIntSettingWithMembershipLambda(
    val owner: SettingsLiveRepository,
    val setting: SettingManager.SETTINGS
) : () -> Any {
    override fun invoke(): Any {
        return owner.getIntSettingWithMembership(setting)
    }
}
