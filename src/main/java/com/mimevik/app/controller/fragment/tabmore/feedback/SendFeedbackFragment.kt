/*
 * Collects one feedback entry (a rating from 1 to 5, free text, an optional attachment and a club)
 * and submits it through MoreTabSendFeedbackViewModel. onCreate registers the result launchers,
 * and onCreateView builds the view model and binds its LiveData to views. onViewCreated then reads
 * the feedbackType argument and wires the clicks, so viewModel must be set in onCreateView before
 * onViewCreated uses it. Rating taps, the text watcher, attachment results and the club star each
 * push one field into the view model, and submit adds device and OS values before calling
 * submitFeedback. The view model then drives the loader, error dialog, button state and navigation
 * to the thanks screen.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import com.mimevik.app.controller.dialog.DialogWithOKButton
import com.mimevik.app.util.volley.VolleyUtil
import com.android.volley.VolleyError
import android.content.Context
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.SearchAdapter
import com.mimevik.app.controller.adapter.SearchAdapter.SearchActions
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import kotlin.jvm.internal.k_2

class SendFeedbackFragment : BackableNamedFragment(), SearchActions {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override val analyticsName: Analytics.Screen = Analytics.Screen.SEND_FEEDBACK

    /**
     * Assigned in onCreate. The permission callbacks below call launch on them, and a permission
     * result can only arrive after a click in the created view, so after onCreate has run.
     */
    lateinit var pickImageLauncher: ActivityResultLauncher<Intent>
    lateinit var pickFileLauncher: ActivityResultLauncher<Intent>


    /**
     * Reads the SIZE column of the first row the content resolver returns. It returns 0 when there
     * is no context, no cursor, no row or no SIZE column, and a 0 result passes the 2 MB check in
     * pickFileLauncher.
     */
    fun getFileSize(uri: Uri): Long {
        return context?.contentResolver?.query(uri, null, null, null, null)?.use {
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            if (it.moveToFirst() && sizeIndex != -1) {
                it.getLong(sizeIndex)
            } else {
                0L
            }
        } ?: 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register the activity result launcher for taking a picture
        pickImageLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // A result with a data Uri is attached as it is. Without one, the camera's
                // thumbnail is saved and attached by CameraResultHandler.
                result.data?.data?.let { uri ->
                    viewModel?.attachmentUpdate(uri)
                } ?: CameraResultHandler(this).onActivityResult(result)
            }
        }

        // Register the activity result launcher for picking a file
        pickFileLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only a result carrying a data Uri is used; a RESULT_OK with no Uri is dropped
                // with no message.
                result.data?.data?.let { uri ->
                    // Check file size
                    val fileSize = getFileSize(uri)
                    // The limit is 2 * 1024 * 1024 = 2,097,152 bytes and is inclusive: a file of
                    // exactly 2,097,152 bytes is attached, and one of 2,097,153 bytes is not.
                    if (fileSize <= (2* 1024 * 1024)) { // 2MB in bytes
                        viewModel?.attachmentUpdate(uri)
                    } else {
                        viewModel?.onFeedbackSubmitError("") // Notify about the error
                    }
                }
            }
        }
    }

    val readMediaPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "application/*"
            }
            pickFileLauncher.launch(intent)
        } else {
            // Open app settings if the permission is denied
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null)))
        }
    }


    /**
     * The camera result goes through pickImageLauncher, which checks the size only of a saved
     * thumbnail.
     */
    val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // No output Uri is put on the intent, so the result handled by pickImageLauncher may
            // carry no data Uri and take the CameraResultHandler path.
            val intent = Intent(
                MediaStore.ACTION_IMAGE_CAPTURE
            )
            pickImageLauncher.launch(intent)
        } else {
            // Open app settings if the permission is denied
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null)))
        }
    }

    /**
     * Stays null until onCreateView finds an application. Every use in this file and in
     * FeedbackTextWatcher goes through ?., so a null model turns rating, text, attachment, club
     * and submit actions into no-ops.
     */
    var viewModel: MoreTabSendFeedbackViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The observers refer to the local model, not to viewModel, so they work even though
        // viewModel is only assigned at the end of this block.
        activity?.application?.let {
            val model = ViewModelProvider(this, LokaliseAwareViewModelFactory(it,
                VolleySingleton.getInstance(it).requestQueue, resources)).get(
                MoreTabSendFeedbackViewModel::class.java)

            // Each error value opens a dialog. A null value falls back to default_error_message,
            // and showDialog turns a VolleyError into its API error text.
            model.submitFeedbackError.observe(viewLifecycleOwner) { errorMessage ->
                showDialog(
                    context = requireContext(),
                    dialogTitle = getString(R.string.error),
                    dialogMessage = errorMessage ?: getString(R.string.default_error_message),
                    positiveButtonText = getString(R.string.dialog_ok)
                )
            }
            // Any value above zero shows the loader, and zero or less hides it.
            model.showLoader.observe(viewLifecycleOwner) { show ->
                if (show > 0) startLoadAnimation() else endLoadAnimation()
            }
            // Navigates when the flag is set, passing the rating and category. The bundle keys are
            // what the thanks destination receives.
            model.navigateToThanksScreen.observe(viewLifecycleOwner) { navigate ->
                if (navigate) findNavController().navigate(R.id.moreTab_feedback_thanks, bundleOf(
                    "feedbackRating" to model.rating.value, "feedbackCategory" to model.category.value))
            }

            model.btnSubmitEnabled.observe(viewLifecycleOwner) { isEnabled ->
                // Handle the change in button enabled state here
                view?.findViewById<AnimatedButton>(R.id.btnSubmit)?.isEnabled = isEnabled
            }

            model.charLeftText.observe(viewLifecycleOwner) { text ->
                // Update the character left text in the UI
                view?.findViewById<TextView>(R.id.txtCharRemaining)?.text = text
            }

            // Only non-null values change the views here.
            model.attachement.observe(viewLifecycleOwner) { uri ->
                uri?.let {
                    // Show the attached file name and hide the picker preview
                    view?.findViewById<TextView>(R.id.attachedFileLabel)?.text = getFileNameFromUri(it)
                    view?.findViewById<TextView>(R.id.attachedFileLabel)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.closePreview)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.previewImgTxt)?.visibility = View.GONE
                    view?.findViewById<FrameLayout>(R.id.previewImgfframelayout)?.visibility = View.GONE
                }
            }


            // Observe the preview attachment LiveData
            model.previewAttachement.observe(viewLifecycleOwner) { uri ->
                if (uri != null) {
                    // The image is loaded from attachement.value, not from the emitted uri, which
                    // only decides whether the preview is shown. The previewImg wrapper is hidden
                    // and previewImgfical is shown in its place.
                    val imageView = view?.findViewById<ImageView>(R.id.previewImgfical)
                    val wrapperImageView = view?.findViewById<ImageView>(R.id.previewImg)
                    wrapperImageView?.visibility = View.GONE
                    imageView?.visibility = View.VISIBLE
                    imageView?.setImageURI(model.attachement.value)
                }
            }

            // The value is a View visibility constant applied directly, so it must be VISIBLE,
            // INVISIBLE or GONE.
            model.quickSearchClubViewVisibility.observe(viewLifecycleOwner) { isVisible ->
                view?.findViewById<AutoCompleteTextView>(R.id.feedback_autocomplete)?.visibility = isVisible
            }

            // One visibility value drives the desc text and feedback_label together.
            model.quickSearchClubPlaceholderVisibility.observe(viewLifecycleOwner) { isVisible ->
                view?.findViewById<TextView>(R.id.desc)?.visibility = isVisible
                view?.findViewById<TextView>(R.id.feedback_label)?.visibility = isVisible
            }

            viewModel = model
        }

        ViewModelProvider(requireActivity()).get(HomeActivityViewModel::class.java).configChanged.observe(viewLifecycleOwner) { _ -> }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more_tab_send_feedback, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPlaceSelected(place: Place) {
        // Nothing here yet
    }

    override fun onInstructorClicked(instructor: InstructorModel) {
        // Nothing here yet
    }

    override fun onClubClicked(club: ClubModel) {
        // Nothing here yet
    }

    /**
     * Passes the club name under "feedback_club" to k_2.b1 and then hands the club to clubUpdate.
     * With no activity the event is skipped, but clubUpdate is still called.
     */
    override fun onClubFavoriteToggled(club: ClubModel) {
        activity?.let { k_2.b1(it, "app_event_add_feedback_club", Bundle().apply {
            putString("feedback_club", club.name)
        })}
        viewModel?.clubUpdate(club)
    }

    override fun onPlaceClicked(place: AutocompletePrediction) {
        // Nothing here yet
    }

    fun onClubSearchCleared() {
        // Nothing here yet
    }

    override fun onSubTopicClicked(subTopic: SubTopicModel) {
        // Nothing here yet
    }

    override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {
        // Nothing here yet
    }

    fun onSearchDismissed() {
        // Nothing here yet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the FeedbackType stored under "feedbackType", the key and type
        // FeedbackSelectionFragment puts. A missing argument bundle yields null, which leads to
        // the back press below.
        val receivedCategory: MoreTabSendFeedbackFragment.Companion.FeedbackType? = arguments.let {
            it?.let { bundle -> UiUtils.getSerializableCompat(bundle, "feedbackType", MoreTabSendFeedbackFragment.Companion.FeedbackType::class.java) }
        }
        // Without a category (or view model) there is nothing to send, so leave the screen
        receivedCategory?.let { viewModel?.categoryUpdate(it) }
            ?: run { activity?.onBackPressedDispatcher?.onBackPressed() }
        // Setting the toolbar title
        view.findViewById<TextView?>(R.id.toolbarTitle)
            ?.text = getString(R.string.send_feedback)

        // Only the "app" category changes textView3's text; every other category keeps the
        // layout's text.
        when (viewModel?.category?.value) {
            "app" -> view.findViewById<TextView>(R.id.textView3)
                .text = getString(R.string.app_feedback_app_improvement)
            else -> {}
        }


        // findViewById is used without ?. on these cards, so the layout must contain every card
        // id. Each card passes its own text id, image id, drawable and a rating from 1 (unhappy)
        // to 5 (happy).
        view.findViewById<LinearLayout>(R.id.feedback_unhappy_card).setOnClickListener {

            updateRatingSelection(R.id.feedback_unhappy_text, R.id.feedback_unhappy,
                R.drawable.sentiment_unhappy, 1)
        }

        view.findViewById<LinearLayout>(R.id.feedback_dissatisfied_card).setOnClickListener {
            updateRatingSelection(R.id.feedback_dissatisfied_text, R.id.feedback_dissatisfied,
                R.drawable.sentiment_dissatisfied, 2)
        }

        view.findViewById<LinearLayout>(R.id.feedback_neutral_card).setOnClickListener {
            updateRatingSelection(R.id.feedback_neutral_text, R.id.feedback_neutral,
                R.drawable.sentiment_neutral, 3)
        }

        view.findViewById<LinearLayout>(R.id.feedback_satisfied_card).setOnClickListener {
            updateRatingSelection(R.id.feedback_satisfied_text, R.id.feedback_satisfied,
                R.drawable.sentiment_satisfied, 4)
        }

        view.findViewById<LinearLayout>(R.id.feedback_happy_card).setOnClickListener {
            updateRatingSelection(R.id.feedback_happy_text, R.id.feedback_happy,
                R.drawable.sentiment_happy, 5)
        }

        // Show Dialog when picturesPicker is clicked
        view.findViewById<ImageView>(R.id.picturesPicker).setOnClickListener {
            // Show the dialog with "Camera" and "Pick File" options
            AlertDialog.Builder(requireActivity())
                .setTitle("Attachment")
                .setItems(arrayOf("Camera", "Pick File")) { _, which ->
                    when (which) {
                        // Index 0 matches "Camera" and index 1 matches "Pick File" in the items
                        // array above, so the two must stay in the same order.
                        0 -> {
                            // If camera is selected
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }

                        // On TIRAMISU and later, READ_MEDIA_IMAGES is requested first, and the
                        // picker opens from readMediaPermissionLauncher on grant. On older
                        // versions the picker opens straight away with no permission request.
                        1 -> {
                            // If pick file is selected
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                readMediaPermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES)
                            } else {
                                pickFileLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).apply {
                                    type = "application/*"
                                })
                            }
                        }
                    }
                }
                .show()
        }

        // Remove the attachment when closePreview is clicked
        view.findViewById<ImageView>(R.id.closePreview).setOnClickListener {
            // The attachement observer skips null, so after attachmentUpdate(null) the label,
            // preview text and close button are hidden here by hand, and the picker frame is shown
            // again.
            viewModel?.attachmentUpdate(null)
            view.findViewById<TextView?>(R.id.attachedFileLabel)?.visibility = View.GONE
            view.findViewById<TextView?>(R.id.previewImgTxt)?.visibility = View.GONE
            view.findViewById<ImageView?>(R.id.closePreview)?.visibility = View.GONE
            view.findViewById<FrameLayout?>(R.id.previewImgfframelayout)?.visibility = View.VISIBLE


        }

        // Navigates up in the nav graph instead of using the back dispatcher as
        // FeedbackSelectionFragment does.
        view.findViewById<ImageButton?>(R.id.backButton)?.setOnClickListener{ findNavController().navigateUp() }

        // The country's clubs; a club's star picks it for the feedback (onClubFavoriteToggled)
        view.findViewById<RecyclerView?>(R.id.feedbackClubList)?.let {
            it.layoutManager = LinearLayoutManager(context)
            // The adapter gets this fragment as its SearchActions, so its callbacks land in the
            // overrides above. Of those overrides, only onClubFavoriteToggled has a body.
            it.adapter = SearchAdapter(this).apply { items = CountryDataStorage.getClubs(context) }
        }

        view.findViewById<EditText?>(R.id.edtFeedback)?.addTextChangedListener(FeedbackTextWatcher(this))

        // Submitting stores device and OS, then calls viewModel.submitFeedback; with no view model the
        // tap does nothing.
        view.findViewById<AnimatedButton?>(R.id.btnSubmit)?.let { k_2.S0(it) {
            viewModel?.deviceUpdate(Build.MODEL)
            viewModel?.osUpdate(Build.VERSION.RELEASE)
            viewModel?.submitFeedback()
        } }

        // Setup scrollView for edge to edge screen
        view.findViewById<ScrollView?>(R.id.scrollView)?.let { UiUtils.setInsetsListener(it, true) }

    }


    /**
     * Resets all five rating options to textPrimary and their default drawable, then tints only
     * the chosen one with emojiColor and sends its rating to the view model. The reset must come
     * first, or the loop would repaint the selection. For example, tapping the neutral card tints
     * feedback_neutral and its text, leaves the other four in textPrimary and calls
     * ratingUpdate(3), while k_2.b1 receives the rating as the string "3".
     */
    fun updateRatingSelection(selectedText: Int, selectedImage: Int, selectedImageSrc: Int,
                              rating: Int) {
        activity?.let { k_2.b1(it, "app_event_add_feedback_rating", Bundle().apply {
            putString("feedback_rating", rating.toString())
        })}
        listOf(
        FeedbackView(R.id.feedback_unhappy_text, R.id.feedback_unhappy, R.drawable.sentiment_unhappy),
        FeedbackView(R.id.feedback_dissatisfied_text, R.id.feedback_dissatisfied, R.drawable.sentiment_dissatisfied),
        FeedbackView(R.id.feedback_neutral_text, R.id.feedback_neutral, R.drawable.sentiment_neutral),
        FeedbackView(R.id.feedback_satisfied_text, R.id.feedback_satisfied, R.drawable.sentiment_satisfied),
        FeedbackView(R.id.feedback_happy_text, R.id.feedback_happy, R.drawable.sentiment_happy)
        ).forEach { view ->
            view.run {
                    // The loop variable is named view and shadows the fragment's view property, so
                    // the root view is reached through this@SendFeedbackFragment, while textId,
                    // imageId and imageRes come from the FeedbackView receiver.
                    this@SendFeedbackFragment.view?.findViewById<TextView?>(textId)
                        ?.setTextColor(resources.getColor(R.color.textPrimary))
                    this@SendFeedbackFragment.view?.findViewById<ImageView?>(imageId)
                        ?.setImageResource(imageRes)
                    this@SendFeedbackFragment.view?.findViewById<ImageView?>(imageId)
                        ?.setColorFilter(resources.getColor(R.color.textPrimary))
            }
            }
        this@SendFeedbackFragment.view?.findViewById<TextView?>(selectedText)
            ?.setTextColor(resources.getColor(R.color.emojiColor))
        this@SendFeedbackFragment.view?.findViewById<ImageView?>(selectedImage)
            ?.setImageResource(selectedImageSrc)
        this@SendFeedbackFragment.view?.findViewById<ImageView?>(selectedImage)
            ?.setColorFilter(resources.getColor(R.color.emojiColor))
        viewModel?.ratingUpdate(rating)
    }

    /**
     * For a content Uri, takes DISPLAY_NAME from the first row. Otherwise, or when that gives
     * nothing, it uses the last segment of the path. E.g. a file Uri with path
     * /storage/docs/report.pdf gives "report.pdf", and a Uri with no path gives null.
     */
    private fun getFileNameFromUri(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = requireContext().contentResolver?.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex != -1) {
                        result = it.getString(columnIndex)
                    }
                }
            }
        }
        if (result == null) {
            result = uri.path?.split("/")?.last()
        }
        return result
    }

    /**
     * Holds the ids and default drawable of one rating option, used by updateRatingSelection to
     * reset all five.
     */
    data class FeedbackView(val textId: Int, val imageId: Int, val imageRes: Int)

    /**
     * Driven by showLoader; when getLoader() returns null this and endLoadAnimation have no
     * effect.
     */
    fun startLoadAnimation() {
        getLoader()?.visibility = View.VISIBLE
    }

    fun endLoadAnimation() {
        getLoader()?.visibility = View.GONE
    }

    /**
     * Takes Any for the message. A VolleyError goes through VolleyUtil.buildErrorViewModel with
     * ApiErrorResponseToken's type to get its errorMessage, and any other value is shown through
     * toString(). The OK callback passed to the dialog is empty.
     */
    fun showDialog(context: Context, dialogTitle: String, dialogMessage: Any, positiveButtonText: String) {
        val message = (dialogMessage as? VolleyError)?.let {
            VolleyUtil.buildErrorViewModel(context, it, ApiErrorResponseToken().type).errorMessage
        } ?: dialogMessage.toString()
        DialogWithOKButton(context, dialogTitle, message, positiveButtonText, {}, null).show()
    }
}
