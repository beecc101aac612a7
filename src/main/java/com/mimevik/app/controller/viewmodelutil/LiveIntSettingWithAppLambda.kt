/*
 * Adapts one setting into a no-argument function that returns owner's getIntSettingWithApp value,
 * typed as Any.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.manager.SettingManager

internal class LiveIntSettingWithAppLambda(
    val owner: SettingsLiveRepository,
    val setting: SettingManager.SETTINGS
) : () -> Any {
    override fun invoke(): Any {
        return owner.getIntSettingWithApp(setting)
    }
}
