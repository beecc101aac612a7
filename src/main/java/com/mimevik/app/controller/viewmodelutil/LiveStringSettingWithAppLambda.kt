/*
 * Adapts one setting into a no-argument function that returns owner's getStringSettingWithApp
 * value, typed as Any.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.manager.SettingManager

internal class LiveStringSettingWithAppLambda(
    val owner: SettingsLiveRepository,
    val setting: SettingManager.SETTINGS
) : () -> Any {
    override fun invoke(): Any {
        return owner.getStringSettingWithApp(setting)
    }
}
