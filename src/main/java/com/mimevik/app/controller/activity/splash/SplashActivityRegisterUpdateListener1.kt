/*
 * Install-state listener for a flexible Play update. It logs each known status, and once the
 * download finishes it unregisters itself through the shared Ref and calls completeUpdate, which
 * installs the update and restarts the app. The Ref must hold this same instance before any state
 * arrives; otherwise the unregister is skipped while completeUpdate still runs.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.manager.LogManager
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import kotlin.jvm.internal.Ref

internal class SplashActivityRegisterUpdateListener1(
    private val callbackRef: Ref.ObjectRef<(InstallState) -> Unit>,
    private val appUpdateManager: AppUpdateManager?
) : (InstallState) -> Unit {
    override fun invoke(state: InstallState) {
        // The codes are Play's install status values matching each log label; any status outside 0
        // to 6 and 11 matches no branch and is ignored.
        when (state.installStatus()) {
            11 -> {
                LogManager.debug("SplashActivity", "App update state: DOWNLOADED ($state)")
                // Unregistering comes before completeUpdate so this listener stops receiving
                // states once installation begins.
                callbackRef.element?.let {
                    appUpdateManager?.unregisterListener(it)
                }
                appUpdateManager?.completeUpdate()
            }
            0 -> {
                LogManager.debug("SplashActivity", "App update state: UNKNOWN ($state)")
            }
            1 -> {
                LogManager.debug("SplashActivity", "App update state: PENDING ($state)")
            }
            2 -> {
                LogManager.debug("SplashActivity", "App update state: DOWNLOADING ($state)")
            }
            3 -> {
                LogManager.debug("SplashActivity", "App update state: INSTALLING ($state)")
            }
            4 -> {
                LogManager.debug("SplashActivity", "App update state: INSTALLED ($state)")
            }
            5 -> {
                LogManager.debug("SplashActivity", "App update state: FAILED ($state)")
            }
            6 -> {
                LogManager.debug("SplashActivity", "App update state: CANCELED ($state)")
            }
        }
    }
}
