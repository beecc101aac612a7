/*
 * Drives a new-ticket form by holding the description, email, chosen feedback type and
 * attachments, and republishing a freshly built list of screen items into screenState after each
 * change. Screen items receive bound callbacks; each handler either updates state and calls
 * buildScreen, or fires a one-shot SingleLiveEvent for the view to act on. Init loads the email,
 * builds the first screen and may fire the drawing prompt. Sending caches the email, flags the
 * report as user-reported and passes it with a ShakeReportInput to reportSender.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.net.Uri
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import com.syvinor.shake.internal.utils.ColorParser
import com.syvinor.shake.internal.utils.EmailValidator
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.Prefs
import com.syvinor.shake.internal.utils.Logger.logDebug
import com.syvinor.shake.internal.utils.Logger.logInfo
import com.syvinor.shake.report.FeedbackType

/**
 * Each public add, select and build method funnels back into buildScreen, so screenState always
 * reflects the latest fields.
 */
internal class NewTicketViewModel(
    application: Application,
    val report: ShakeReport,
    private val reportSender: ReportSubmitter,
    private val feedbackTypes: List<FeedbackType>,
    private val attachmentsBuilder: AttachmentCreator,
    private val brandingRepository: BrandingRepository
) :
    AndroidViewModel(application) {

    // state
    val screenState = MutableLiveData<ItemHolder>()

    /**
     * One-shot signals for the view; the Attachment events carry the tapped attachment and
     * fileSizeExceeded carries the rejected size in bytes.
     */
    val filePickerEvent = SingleLiveEvent<Boolean>()
    val videoPressed = SingleLiveEvent<Attachment>()
    val imagePressed = SingleLiveEvent<Attachment>()
    val otherPressed = SingleLiveEvent<Attachment>()
    /**
     * Declared as MutableLiveData but backed by a SingleLiveEvent like its neighbours.
     */
    val feedbackPickerEvent: MutableLiveData<Boolean> = SingleLiveEvent()
    val inspectEvent = SingleLiveEvent<Boolean>()
    val logoEvent = SingleLiveEvent<Boolean>()
    val fileSizeExceeded = SingleLiveEvent<Long>()
    val fileLimitReached = SingleLiveEvent<Boolean>()
    val drawingPromptEvent = SingleLiveEvent<Boolean>()

    val sentEvent = SingleLiveEvent<Boolean>()

    /**
     * Order matters: buildAttachmentItems maps this list in order, so a tapped item's position is
     * its index here.
     */
    val attachments = ArrayList<Attachment>()
    /**
     * Index into feedbackTypes; buildScreen falls back to 0 when null, and buildReport nulls it
     * when the picker does not apply.
     */
    private var selectedFeedbackType: Int? = 0
    private var description: String = ""
    private var email: String = ""
    /**
     * Starts false, so Send stays disabled until updateSendEnabled sees a non-blank description.
     */
    private var sendEnabled = false


    /**
     * loadEmail must run before buildScreen so the email field is built with the loaded value.
     */
    init {
        loadEmail()
        buildScreen()
        showDrawingPromptIfNeeded()
    }

    private fun loadEmail() {
        // Email configured by the developer.
        val emailField = ShakeState.getShakeConfiguration().emailField

        // Cached email.
        val emailCache = Prefs.getString(getApplication(), "email_field")

        this.email = if (emailField.length > 0) emailField else emailCache
    }

    private fun onFileAttachPressed() {
        logDebug("File attach pressed")
        // At most 10 attachments are allowed
        if (attachments.size >= 10) {
            logInfo("File number limit reached.")
            fileLimitReached.value = true
        } else {
            filePickerEvent.value = true
        }
    }

    private fun onInspectPressed() {
        logDebug("Inspect button pressed")
        inspectEvent.value = true
    }

    private fun onLogoPressed() {
        logoEvent.value = true
    }

    private fun onPickerPressed() {
        logDebug("Feedback picker pressed")
        feedbackPickerEvent.value = true
    }

    private fun onSendPressed() {
        logDebug("Send button pressed")

        // Cached before sending so the next ticket can prefill the address.
        saveEmail()

        report.userReported = true
        reportSender.sendReport(report, buildReport())

        sentEvent.value = true
    }

    private fun saveEmail() {
        val emailField = ShakeState.getShakeConfiguration().emailField

        // Cache email if it was not configured by developer.
        if (emailField.length == 0) {
            Prefs.putString(getApplication(), "email_field", this.email)
        }
    }

    fun buildFeedbackItems(): List<PickerItem> {
        // Map feedback types to picker items
        var feedbackTypeItems = feedbackTypes.mapIndexed { index, item ->
            PickerItem(index, item.icon, item.title, item.titleRes, item.tag)
        }

        return feedbackTypeItems
    }

    fun showDrawingPromptIfNeeded() {
        // Check if drawing prompt was already shown before.
        val wasDrawingPromptShown =
            Prefs.getBoolean(getApplication(), "is_drawing_prompt_shown")

        // The flag is stored before the event fires, so the prompt is requested only while the
        // stored flag is unset.
        if (!wasDrawingPromptShown) {
            // Remember that drawing prompt was shown.
            Prefs.putBoolean(getApplication(), "is_drawing_prompt_shown", true)

            // Send drawing prompt event.
            drawingPromptEvent.value = true
        }
    }

    fun selectFeedbackType(pos: Int) {
        logDebug("Feedback type selected")
        this.selectedFeedbackType = pos
        buildScreen()
    }

    /**
     * Rebuilds every item on each call rather than patching the previous holder; the order is
     * title, optional picker, description, optional email, optional inspect, attachments, send,
     * logo.
     */
    fun buildScreen() {
        val isCrashReport = report.isCrashReport
        val isEnableInspectScreen = ShakeState.getShakeConfiguration().isEnableInspectScreen
        val isEnableEmailField = ShakeState.getShakeConfiguration().isEnableEmailField
        val isFeedbackTypeEnabled = ShakeState.getShakeConfiguration().isFeedbackTypeEnabled

        val title = SpacerItem(R.string.shake_sdk_new_ticket_title)
        val feedbackPicker = OptionsListItem(
            R.string.shake_sdk_new_ticket_feedback_picker_title,
            buildFeedbackItems(),
            selectedFeedbackType ?: 0,
            this::onPickerPressed
        )

        val description = TextInputComponent(
            R.string.shake_sdk_new_ticket_description_title,
            this.description,
            4,
            inputType = InputType.TYPE_CLASS_TEXT
                    or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            onTextChanged = this::onDescriptionChanged
        )

        val email = TextInputComponent(
            R.string.shake_sdk_new_ticket_email_title,
            this.email,
            maxLines = 1,
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            onTextChanged = this::onEmailChanged,
            validator = EmailValidator::isEmailOrBlank,
            errorRes = R.string.shake_sdk_new_ticket_email_error
        )

        val attachments = ComponentListItem(
            buildAttachmentItems(this.attachments),
            this::onFileAttachPressed,
            this::onFileRemovePressed,
            this::onVideoAttachmentPressed,
            this::onImageAttachmentPressed,
            this::onOtherAttachmentPressed
        )

        val inspect = ButtonItem2(
            R.string.shake_sdk_new_ticket_button_inspect,
            this::onInspectPressed
        )

        // The branding color string is parsed with a fallback, so an unparsable value still yields
        // a usable color.
        val color = ColorParser.parseColorOrFallback(getApplication(), brandingRepository.getBranding().color)

        val send = ButtonItem(
            R.string.shake_sdk_new_ticket_button_submit,
            this::onSendPressed,
            color,
            this.sendEnabled
        )

        val shakeLogo = LogoComponent(
            R.string.shake_sdk_logo_text,
            R.drawable.shake_sdk_ic_logo_small,
            this::onLogoPressed
        )

        val itemHolder = ItemHolder()
        itemHolder.items.add(title)

        // Show feedback type picker only if it's enabled and for normal bug reports.
        if (isFeedbackTypeEnabled && !isCrashReport) {
            itemHolder.items.add(feedbackPicker)
        }

        itemHolder.items.add(description)

        if (isEnableEmailField) {
            itemHolder.items.add(email)
        }

        if (isEnableInspectScreen) {
            itemHolder.items.add(inspect)
        }

        itemHolder.items.add(attachments)
        itemHolder.items.add(send)
        itemHolder.items.add(shakeLogo)

        screenState.value = itemHolder
    }

    private fun onEmailChanged(email: String) {
        this.email = email
        updateSendEnabled()
    }

    private fun onDescriptionChanged(description: String) {
        this.description = description
        updateSendEnabled()
    }

    private fun updateSendEnabled() {
        val enableEmailField = ShakeState.getShakeConfiguration().isEnableEmailField
        // A blank email passes, and an invalid one only blocks sending while the email field is
        // enabled. With description "crash" and email "abc", Send is disabled if the field is
        // enabled and enabled if it is not.
        val emailInvalid = !EmailValidator.isEmailOrBlank(this.email) && enableEmailField

        this.sendEnabled = !this.description.isBlank() && !emailInvalid
        // Rebuilds so the Send button picks up the new sendEnabled value.
        buildScreen()
    }

    fun addVideoAttachment(path: String) {
        // Prevent same video from being attached
        if (!attachments.any { it.originalFile == path }) {
            logDebug("$path Adding video attachment: ")
            val attachment = attachmentsBuilder.createVideoAttachment(path)
            if (attachment != null) {
                attachments.add(attachment)
                buildScreen()
            }
        }
    }

    fun addScreenshotAttachment(path: String) {
        // Prevent same image from being attached
        if (!attachments.any { it.originalFile == path }) {
            logDebug("$path Adding screenshot attachment: ")
            val attachment = attachmentsBuilder.createImageAttachment(path)
            if (attachment != null) {
                attachments.add(attachment)
                buildScreen()
            }
        }
    }

    fun addOtherAttachment(uri: Uri) {
        val fileSize = FileUtils.getUriFileSize(getApplication(), uri)

        // Files of 10 MB or more are rejected
        if (fileSize >= 10485760L) {
            logInfo("File size is too large.")
            fileSizeExceeded.value = fileSize
            return
        }

        logDebug("$uri Adding other attachment: ")
        // This path has no duplicate check, unlike the video and screenshot paths.
        val attachment = attachmentsBuilder.createAttachment(uri)
        if (attachment != null) {
            attachments.add(attachment)
            buildScreen()
        }
    }

    private fun onVideoAttachmentPressed(pos: Int) {
        logDebug("$pos Video attachment pressed: ")
        // pos is used directly as an index into attachments, relying on item order matching list
        // order.
        videoPressed.value = attachments[pos]
    }

    private fun onOtherAttachmentPressed(pos: Int) {
        logDebug("$pos Other attachment pressed: ")
        otherPressed.value = attachments[pos]
    }

    private fun onImageAttachmentPressed(pos: Int) {
        logDebug("$pos Image attachment pressed: ")
        imagePressed.value = attachments[pos]
    }

    private fun buildReport(): ShakeReportInput {
        val isFeedbackTypeEnabled = ShakeState.getShakeConfiguration().isFeedbackTypeEnabled
        val isCrashReport = this.report.isCrashReport

        // This overwrites the stored field, so a hidden picker sends null rather than the default
        // 0.
        if (!isFeedbackTypeEnabled || isCrashReport) {
            this.selectedFeedbackType = null
        }
        return ShakeReportInput(
            selectedFeedbackType,
            feedbackTypes,
            description,
            email,
            attachments
        )
    }

    private fun onFileRemovePressed(pos: Int) {
        logDebug("$pos File removed pressed: ")
        // The screen is rebuilt after removal so the remaining items are re-mapped and their
        // positions again match indices.
        attachments.removeAt(pos)
        buildScreen()
    }

    private fun buildAttachmentItems(feedbackAttachments: List<Attachment>): MutableList<ListItem2> {
        val attachmentItems: MutableList<ListItem2> =
            feedbackAttachments.map {
                // Falls back to a plain ListItem2 when no predicate matches; if several match, the
                // last matching check wins.
                var item: ListItem2 = ListItem2()
                if (it.isVideo()) item = FilesVideoItem(it.id, it.copy())
                if (it.isImage()) item = AttachmentItem(it.id, it.copy())
                if (it.isOther()) item = FilesOtherItem(it.id, it.copy())
                item

            }.toMutableList()

        // Appended after all attachment items, so attachment positions stay equal to their indices
        // in attachments.
        val addAttachment = IdentifiedItem()
        attachmentItems.add(addAttachment)
        return attachmentItems
    }
}
