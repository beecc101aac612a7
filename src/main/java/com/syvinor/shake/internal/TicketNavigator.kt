package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Attachment

/**
 * Navigation between the SDK's screens. ShakeActivity implements it; its fragments reach it as
 * their listener.
 */
internal interface TicketNavigator {

    fun showInspectScreen()

    fun showNewTicketScreen()

    fun showAttachment(attachment: Attachment)

    fun onShakeClosed()

    fun goBack()

    fun onReportFinished()

    fun onGrabScreenshot()

    fun onRecordVideoPressed()
}
