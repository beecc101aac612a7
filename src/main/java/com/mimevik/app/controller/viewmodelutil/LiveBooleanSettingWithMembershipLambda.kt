/*
 * Adapts one setting into a no-argument function that returns owner's
 * getBooleanSettingWithMembership value, typed as Any.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.manager.SettingManager

internal class LiveBooleanSettingWithMembershipLambda(
    val owner: SettingsLiveRepository,
    val setting: SettingManager.SETTINGS
) : () -> Any {
    override fun invoke(): Any {
        return owner.getBooleanSettingWithMembership(setting)
    }
}
