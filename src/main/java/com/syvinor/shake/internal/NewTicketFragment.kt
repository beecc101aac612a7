/*
 * Runs the screen where a report is composed. The fragment takes its dependencies and the saved
 * draft from ServiceRegistry, builds or reuses a NewTicketViewModel, and shows the view model's
 * item list in a RecyclerView. Control goes from view model to fragment: onViewCreated observes
 * each LiveData event and maps it to a dialog, a call on the inherited listener, or an external
 * activity. User choices go back as view model calls, such as selectFeedbackType, or
 * addOtherAttachment after the file picker returns. The companion functions let code outside the
 * class call the private handlers.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.helpers.FadingScrollListener
import com.syvinor.shake.internal.utils.ActivityHelper
import com.syvinor.shake.internal.utils.AndroidUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.getUriForFile
import com.syvinor.shake.ui.base.BaseShakeFragment
import java.io.File

/**
 * The layout id goes to the BaseShakeFragment constructor, so the view exists by onViewCreated and
 * the setup helpers can find their ids through view.
 */
internal class NewTicketFragment :
    BaseShakeFragment(R.layout.shake_sdk_new_ticket_fragment) {

    /**
     * Resolved when the fragment is constructed, so ServiceRegistry must already hold an owner or
     * the !! throws NullPointerException. Because the view model is stored in this owner rather
     * than in the fragment, it is not bound to this fragment's lifetime.
     */
    private val viewModelStoreOwner: ViewModelStoreOwner = ServiceRegistry.getLifecycleOwner()!!
    private var viewModel: NewTicketViewModel? = null

    /**
     * These are also resolved at construction, each with !!, and are passed only to the view model
     * factory.
     */
    private val repository = ServiceRegistry.getDeviceInfo()!!
    private val reportStorage = ServiceRegistry.getNetworkMonitor()!!
    private val draftStore = ServiceRegistry.getInvocationData()!!
    private val settings = ServiceRegistry.getActivityTracker()!!

    /**
     * Fades the toolbar title as the list scrolls; it stays null until setupToolbar runs.
     */
    private var titleDecoration: FadingScrollListener? = null
    /**
     * Read once at construction and handed to the view model factory.
     */
    private val feedbackTypes = ShakeState.getShakeConfiguration().feedbackTypes
    private val attachmentAdapter = ComponentsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.attachTo(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupToolbar must run first because it creates titleDecoration, and setupRecyclerView
        // attaches it only when it is non-null.
        setupToolbar()
        setupRecyclerView()

        // A missing path becomes an empty string and a missing report becomes a fresh ShakeReport,
        // so the factory and the add calls below never receive null.
        val screenshotPath = draftStore.screenshotPath ?: ""
        val videoPath = draftStore.videoPath ?: ""
        val shakeReport = draftStore.shakeReport ?: ShakeReport()

        // ViewModelProvider.get returns the instance already stored in the owner if there is one.
        // The factory, and the shakeReport given to it, are therefore used only the first time,
        // and a recreated view gets the existing view model back.
        val vm = ViewModelProvider(
            viewModelStoreOwner,
            ReportViewModelFactory(
                activity?.application!!,
                shakeReport,
                repository,
                feedbackTypes,
                reportStorage,
                settings
            )
        ).get(NewTicketViewModel::class.java)
        viewModel = vm

        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and are not duplicated when onViewCreated runs again. A null LiveData field is
        // skipped by the safe call.
        vm.screenState?.observe(viewLifecycleOwner) { state ->
            updateAttachments(state)
        }
        vm.sentEvent?.observe(viewLifecycleOwner) { navigateToSent() }
        vm.filePickerEvent?.observe(viewLifecycleOwner) { showAddAttachmentDialog() }
        vm.feedbackPickerEvent?.observe(viewLifecycleOwner) { showFeedbackTypeDialog() }
        vm.otherPressed?.observe(viewLifecycleOwner) { openEditingFile(it) }
        vm.fileLimitReached?.observe(viewLifecycleOwner) { showAttachmentCountLimitDialog() }
        vm.imagePressed?.observe(viewLifecycleOwner) { attachment -> navigateToAttachment(attachment) }
        vm.logoEvent?.observe(viewLifecycleOwner) { openLogoLink() }
        vm.drawingPromptEvent?.observe(viewLifecycleOwner) { showDrawingInfoDialog() }
        vm.inspectEvent?.observe(viewLifecycleOwner) { navigateToInspect() }
        vm.fileSizeExceeded?.observe(viewLifecycleOwner) { showAttachmentSizeLimitDialog(it) }

        // The draft's media is offered to the view model every time the view is created; the view
        // model decides what to do with an empty path or a repeat.
        vm.addScreenshotAttachment(screenshotPath)
        vm.addVideoAttachment(videoPath)

        vm.showDrawingPromptIfNeeded()
    }

    private fun setupToolbar() {
        // context!! throws if the fragment is not attached.
        val tint = ContextCompat.getColor(context!!, R.color.shake_sdk_icon_color_primary)
        val backDrawable = ContextCompat.getDrawable(context!!, R.drawable.shake_sdk_ic_back)
        backDrawable?.setTint(tint)

        val toolbarContainer = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = toolbarContainer?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)

        toolbar?.navigationIcon = backDrawable

        // The back arrow calls goBack and the close item calls closeShake; returning true marks
        // the menu click as handled.
        toolbar?.setNavigationOnClickListener { goBack() }
        toolbar?.menu?.findItem(R.id.shake_sdk_action_close)?.setOnMenuItemClickListener {
            closeShake()
            true
        }

        val toolbarTitle = toolbarContainer?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        toolbarTitle?.text = context?.getString(R.string.shake_sdk_new_ticket_title)

        // Receives the title view, which may be null if the layout lacks that id.
        titleDecoration = FadingScrollListener(toolbarTitle)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = attachmentAdapter
        titleDecoration?.let { recyclerView?.addOnScrollListener(it) }
    }

    private fun updateAttachments(state: ItemHolder) {
        attachmentAdapter.submitList(state.items)
    }

    private fun showAddAttachmentDialog() {
        val items = mutableListOf<ListDialogItem>().apply {
            // Each getString(...)!! throws if the fragment has lost its context when the event
            // fires.
            add(ListDialogItem(0, context?.getString(R.string.shake_sdk_dialog_add_attachment_grab_screenshot)!!, R.drawable.shake_sdk_ic_add_attachment_grab_screenshot))
            add(ListDialogItem(1, context?.getString(R.string.shake_sdk_dialog_add_attachment_record_screen)!!, R.drawable.shake_sdk_ic_add_attachment_record_screen))
            add(ListDialogItem(2, context?.getString(R.string.shake_sdk_dialog_add_attachment_browse_locations)!!, R.drawable.shake_sdk_ic_add_attachment_browse_locations))
        }
        val optionsDialog = OptionsBottomSheet(R.string.shake_sdk_dialog_add_attachment_title, items).apply {
            onItemSelectedListener = {
                // Option ids follow the item order: screenshot, screen recording, file browser
                when (it.id) {
                    0 -> grabScreenshot()
                    1 -> recordScreen()
                    2 -> startFilePicker()
                }
            }
        }
        optionsDialog.initDialog(context).show()
    }

    private fun openEditingFile(attachment: Attachment) {
        openFile(attachment.editingFile, attachment.mimeType)
    }

    private fun handleAttachmentRemoved(@Suppress("UNUSED_PARAMETER") attachment: Attachment) {
    }

    private fun showDrawingInfoDialog() {
        val message = MessageDialog(
            context?.getString(R.string.shake_sdk_dialog_drawing_info_title),
            context?.getString(R.string.shake_sdk_dialog_drawing_info_message),
            context?.getString(R.string.shake_sdk_dialog_drawing_info_button)
        )
        message.initDialog(context).show()
    }

    private fun showFeedbackTypeDialog() {
        // Returns without showing anything if the view model is not created yet or has no feedback
        // items.
        val vm = viewModel ?: return
        val pickerItems = vm.buildFeedbackItems() ?: return
        val displayItems = pickerItems.map { picker ->
            val resolvedTitle = if (picker.titleRes != 0) context?.getString(picker.titleRes) else null
            // An explicit title wins. With title null and a nonzero titleRes, the resource string
            // is used. With both missing, the item shows an empty string.
            ListDialogItem(picker.id, picker.title ?: (resolvedTitle ?: ""), picker.icon)
        }
        val sheet = OptionsBottomSheet(R.string.shake_sdk_dialog_feedback_type_title, displayItems).apply {
            // Reads viewModel again at click time instead of the vm captured above.
            onItemSelectedListener = { item ->
                viewModel?.selectFeedbackType(item.id)
            }
        }
        sheet.initDialog(context).show()
    }

    private fun grabScreenshot() {
        listener?.onGrabScreenshot()
    }

    private fun recordScreen() {
        listener?.onRecordVideoPressed()
    }

    private fun navigateToInspect() {
        listener?.showInspectScreen()
    }

    private fun navigateToAttachment(attachment: Attachment) {
        this.listener?.showAttachment(attachment)
    }

    private fun navigateToSent() {
        listener?.onReportFinished()
    }

    private fun showAttachmentSizeLimitDialog(maxFileSize: Long) {
        val attachmentSizeLimitDialog = MessageDialog(
            context?.getString(R.string.shake_sdk_dialog_attachments_size_limit_title),
            context?.getString(R.string.shake_sdk_dialog_attachments_size_limit_message, "10", (maxFileSize / 1024 / 1024).toString()),
            context?.getString(R.string.shake_sdk_dialog_attachments_limit_button)
        )
        attachmentSizeLimitDialog.initDialog(context).show()
    }

    private fun showAttachmentCountLimitDialog() {
        val attachmentCountLimitDialog = MessageDialog(
            context?.getString(R.string.shake_sdk_dialog_attachments_num_limit_title),
            context?.getString(R.string.shake_sdk_dialog_attachments_num_limit_message, "10"),
            context?.getString(R.string.shake_sdk_dialog_attachments_limit_button)
        )
        attachmentCountLimitDialog.initDialog(context).show()
    }

    private fun startFilePicker() {
        val intent = AndroidUtils.createFilePickerIntent("")
        // The chosen file comes back in onActivityResult under FILE_PICKER_REQUEST.
        startActivityForResult(intent, FILE_PICKER_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick, a missing intent or an intent without a data uri adds nothing.
        if (requestCode == FILE_PICKER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val uri: Uri? = data.data
            if (uri != null) {
                viewModel?.addOtherAttachment(uri)
            }
        }
    }

    private fun openLogoLink() {
        val logoLink = activity?.getString(R.string.shake_sdk_logo_link)
        // activity!! throws if the fragment is detached when the logo event arrives.
        logoLink?.let { AndroidUtils.openUrl(activity!!, it) }
    }

    private fun openFile(path: String, mimeType: String) {
        try {
            // Any failure here, such as building the uri or startActivity finding no app for the
            // mime type, is caught and logged, so the screen stays open.
            val uri = getUriForFile(context!!, File(path))
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                // Lets the receiving app read the content uri without holding storage permission
                // itself.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Logger.logErrorWithThrowable("Failed to open file", e)
        }
    }

    companion object {
        /**
         * Must match the code checked in onActivityResult, or picked files are ignored.
         */
        private const val FILE_PICKER_REQUEST = 1

        /**
         * Forwards to the private dialog; a null size throws NullPointerException here.
         */
        fun I(fragment: NewTicketFragment, maxFileSize: Long?) {
            fragment.showAttachmentSizeLimitDialog(maxFileSize!!)
        }

        /**
         * A null state throws here before the adapter is touched.
         */
        fun J(fragment: NewTicketFragment, state: ItemHolder?) {
            fragment.updateAttachments(state!!)
        }

        // The view model's events, in the order onViewCreated observes them.
        fun x(fragment: NewTicketFragment, sent: Boolean?) = fragment.navigateToSent()
        fun y(fragment: NewTicketFragment, picker: Boolean?) = fragment.showAddAttachmentDialog()
        /**
         * Attachment arguments are unwrapped with !!, so null throws NullPointerException; the
         * Boolean arguments of the other forwarders are ignored.
         */
        fun z(fragment: NewTicketFragment, attachment: Attachment?) = fragment.openEditingFile(attachment!!)
        fun A(fragment: NewTicketFragment, picker: Boolean?) = fragment.showFeedbackTypeDialog()
        fun B(fragment: NewTicketFragment, reached: Boolean?) = fragment.showAttachmentCountLimitDialog()
        fun E(fragment: NewTicketFragment, logo: Boolean?) = fragment.openLogoLink()
        fun F(fragment: NewTicketFragment, attachment: Attachment?) = fragment.navigateToAttachment(attachment!!)
        fun G(fragment: NewTicketFragment, prompt: Boolean?) = fragment.showDrawingInfoDialog()
        fun H(fragment: NewTicketFragment, attachment: Attachment) = fragment.handleAttachmentRemoved(attachment)
        fun K(fragment: NewTicketFragment, inspect: Boolean?) = fragment.navigateToInspect()
    }
}
