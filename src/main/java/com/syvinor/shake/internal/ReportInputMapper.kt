/*
 * Copies the user's report form onto a ShakeReport in place. The description becomes the title and
 * the email becomes the tester email. The first image attachment becomes the local screenshot and
 * the first video becomes the local video, and every other attachment is appended to the local
 * files. A chosen feedback type adds its tag to the tags and is also stored as the feedback type.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.report.FeedbackType
import com.syvinor.shake.report.ShakeFile

internal class ReportInputMapper() {

    fun applyUserInput(shakeReport: ShakeReport, userInput: ShakeReportInput) {
        val attachments = userInput.attachments
        val description = userInput.description
        val email = userInput.email
        val screenshot = findImageFile(userInput.attachments)
        val video = findVideoFile(userInput.attachments)
        val type = findFeedbackType(userInput.feedbackTypeId, userInput.feedbackTypes)

        shakeReport.title = description
        shakeReport.testerEmail = email
        shakeReport.localScreenshot = screenshot
        shakeReport.localVideo = video
        // This must run after localScreenshot and localVideo are set, because collectLocalFiles
        // compares each attachment against them to skip those files.
        shakeReport.localFiles = collectLocalFiles(shakeReport, attachments)
        if (type != null) {
            shakeReport.tags.add(type.tag)
            shakeReport.feedbackType = type.tag
        }
    }

    private fun findFeedbackType(feedbackTypeId: Int?, feedbackTypes: List<FeedbackType>): FeedbackType? {
        // The id is used as a position in feedbackTypes and is not matched against any field; a
        // null id gives no type, so no tag is added.
        return feedbackTypeId?.let {
            feedbackTypes[it]
        }
    }

    private fun findImageFile(list: List<Attachment>): String? {
        return list.find { it.isImage() }?.editingFile
    }

    private fun findVideoFile(list: List<Attachment>): String? {
        return list.find { it.isVideo() }?.editingFile
    }

    // Adds every attachment except the ones already used as screenshot or video.
    private fun collectLocalFiles(report: ShakeReport, attachments: List<Attachment>?): List<ShakeFile> {
        val localFiles = ArrayList(report.localFiles)
        attachments?.forEach {
            if (it.editingFile != report.localScreenshot && it.editingFile != report.localVideo) {
                localFiles.add(ShakeFile(it.fileName, it.editingFile))
            }
        }
        return localFiles
    }
}
