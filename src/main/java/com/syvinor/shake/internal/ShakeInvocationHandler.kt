/*
 * Turns activity pause and resume events into start, pause and stop calls on the invocation
 * coordinator, and shows the intro and ticket submitted dialogs. On resume the coordinator first
 * gets the current activity, then a state is picked from the SDK flag, the kind of activity, the
 * crash handler's dialog and ShakeState. pauseCount links onActivityPaused to the delayed task in
 * showTicketSubmittedDialog.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.syvinor.shake.R
import com.syvinor.shake.Shake
import com.syvinor.shake.internal.utils.AndroidUtils
import com.syvinor.shake.internal.utils.NameUtils
import com.syvinor.shake.internal.utils.NetworkUtils
import com.syvinor.shake.internal.utils.Prefs
import java.lang.ref.WeakReference

internal class ShakeInvocationHandler(
    private val featureFlagProvider: ShakeSettings,
    private val shakeInvocationData: InvocationData,
    private val invokeManager: ShakeFeatureCoordinator
) {
    /**
     * Read with a non-null assertion when a non-Shake activity resumes with the SDK enabled, so a
     * null value at that point throws NullPointerException.
     */
    private var savedCrashHandler: SavedCrashHandler? = null
    /**
     * Never reset; only compared against a snapshot to detect a pause while the submitted message
     * is shown.
     */
    private var pauseCount = 0

    fun setSavedCrashHandler(savedCrashHandler: SavedCrashHandler?) {
        this.savedCrashHandler = savedCrashHandler
    }

    /**
     * True only while ShakeState reports paused, the prompt flag is unset and at least one
     * invocation method is enabled.
     */
    private fun shouldShowIntroDialog(activity: Activity): Boolean {
        return ShakeState.isPaused() && !Prefs.getBoolean(activity, "is_prompt_shown") &&
                (Shake.getReportConfiguration().isInvokeShakeOnShakeDeviceEvent() ||
                        Shake.getReportConfiguration().isShowFloatingReportButton() ||
                        Shake.getReportConfiguration().isInvokeShakeOnScreenshot() ||
                        Shake.getReportConfiguration().isInvokeShakeOnRightEdgePan())
    }

    fun onActivityPaused(activity: Activity?) {
        // activity must not be null, or the assertion throws.
        if (AndroidUtils.isShakeActivity(activity!!)) {
            ShakeState.setShakeDetectorRunning(false)
        }
        pauseCount++
        invokeManager.pause()
        invokeManager.onActivityChanged(null)
    }

    fun onActivityResumed(activity: Activity) {
        // The activity is passed before the SDK check, so the coordinator tracks it even when the
        // SDK is disabled, and WeakReference does not keep it alive.
        invokeManager.onActivityChanged(WeakReference(activity))
        if (!featureFlagProvider.isSdkEnabled()) {
            return
        }
        // Once the permission is permanently denied, resumes stop requesting it.
        if (Shake.getReportConfiguration().isInvokeShakeOnScreenshot() &&
            !NameUtils.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") &&
            !NameUtils.isPermissionPermanentlyDenied("android.permission.WRITE_EXTERNAL_STORAGE")
        ) {
            NameUtils.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
        }
        if (shouldShowIntroDialog(activity)) {
            // The flag is saved before showing, so the intro appears once even if it is closed
            // without pressing the button.
            Prefs.putBoolean(activity, "is_prompt_shown", true)
            showIntroDialog(activity)
        }
        if (AndroidUtils.isShakeActivity(activity)) {
            ShakeState.setShakeDetectorRunning(true)
            invokeManager.pause()
        } else {
            val hasActiveDialog = savedCrashHandler?.hasActiveDialog()
            if (hasActiveDialog!!) {
                ShakeState.setShakeDetectorRunning(false)
                invokeManager.pause()
            } else if (AndroidUtils.isRequestPermissionActivity(activity)) {
                ShakeState.setShakeDetectorRunning(false)
                invokeManager.pause()
            } else {
                ShakeState.setShakeDetectorRunning(false)
                // Clearing the flag limits the confirmation to one resume; its delayed task starts
                // the coordinator later.
                if (shakeInvocationData.showMessage) {
                    showTicketSubmittedDialog(activity)
                    shakeInvocationData.showMessage = false
                } else if (!ShakeState.isFeedbackOpen() && !ShakeState.isOverlayVisible()) {
                    invokeManager.start()
                } else {
                    invokeManager.stop()
                }
            }
        }
    }

    private fun showIntroDialog(context: Context) {
        val methodsOfInvocation = StringBuilder()
        val invocationMethods = ArrayList<String>()
        if (Shake.getReportConfiguration().isInvokeShakeOnShakeDeviceEvent()) {
            invocationMethods.add(context.getString(R.string.shake_sdk_dialog_intro_shake_invocation))
        }
        if (Shake.getReportConfiguration().isShowFloatingReportButton()) {
            invocationMethods.add(context.getString(R.string.shake_sdk_dialog_intro_button_invocation))
        }
        if (Shake.getReportConfiguration().isInvokeShakeOnScreenshot()) {
            invocationMethods.add(context.getString(R.string.shake_sdk_dialog_intro_screenshot_invocation))
        }
        if (Shake.getReportConfiguration().isInvokeShakeOnRightEdgePan()) {
            invocationMethods.add(context.getString(R.string.shake_sdk_dialog_intro_edge_invocation))
        }
        // Joins the methods with commas and puts the "or" text before the last one
        for (index in invocationMethods.indices) {
            // With methods A, B and C this writes A, then ", B", then the or text and C; with one
            // method only A is written.
            if (index > 0 && index != invocationMethods.size - 1) {
                methodsOfInvocation.append(", ")
            } else if (index > 0 && index == invocationMethods.size - 1) {
                methodsOfInvocation.append(context.getString(R.string.shake_sdk_dialog_intro_or))
            }
            methodsOfInvocation.append(invocationMethods[index])
        }
        val title = context.getString(R.string.shake_sdk_dialog_intro_title)
        val message = context.getString(
            R.string.shake_sdk_dialog_intro_message,
            methodsOfInvocation.toString()
        )
        val buttonText = context.getString(R.string.shake_sdk_dialog_intro_button)
        // There is no onConfirm, so the button only dismisses the dialog.
        MessageDialog(title, message, buttonText, showLogo = true).initDialog(context).show()
    }

    fun showTicketSubmittedDialog(context: Context) {
        val title: String
        val message: String
        if (!NetworkUtils.isConnected(context)) {
            title = context.resources.getString(R.string.shake_sdk_dialog_ticket_saved_title)
            message = context.resources.getString(R.string.shake_sdk_dialog_ticket_saved_message)
        } else {
            title = context.resources.getString(R.string.shake_sdk_dialog_ticket_sent_title)
            message = context.resources.getString(R.string.shake_sdk_dialog_ticket_sent_message)
        }
        val messageDialog: BottomSheetHolder = MessageDialog(title, message, showLogo = true)
        messageDialog.initDialog(context).show()
        // Hides the message after two seconds and resumes invocation unless a pause came first
        val pauseCountAtShow = pauseCount
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one.
        Handler().postDelayed({
            messageDialog.dismiss()
            if (pauseCount == pauseCountAtShow) {
                invokeManager.start()
            }
        }, 2000L)
    }
}
