/*
 * Backs the send-feedback form. The screen pushes rating, text, category, club, attachment, device
 * and OS into private PostableLiveData fields, and derived LiveData (characters left, submit
 * enabled, view visibility) follow them through map and MergeableLiveData. An attachment URI is
 * decoded, scaled to 428x926, compressed to PNG and kept as a base64 data URI string.
 * submitFeedback reads every field's current value and queues one Volley request. Its success or
 * failure callback lowers the loader counter, then sets either the thanks navigation flag or the
 * error event. Device and OS are read only at submit time, so they have to be set before it.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackFragment.Companion.FeedbackType
import com.mimevik.app.model.ClubModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue
import java.io.ByteArrayOutputStream
import java.io.InputStream

@Suppress("PrivatePropertyName", "DEPRECATION")
class MoreTabSendFeedbackViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {
    companion object {
        private const val FEEDBACK_CHAR_MAXIMUM: Int = 500

        /**
         * The count can go negative, because nothing here truncates the text: 520 characters gives
         * "-20".
         */
        @JvmStatic
        fun charLeftTextFor(viewModel: MoreTabSendFeedbackViewModel, feedback: String): String =
            viewModel.resources.getString(R.string.characters_left, (FEEDBACK_CHAR_MAXIMUM - feedback.length).toString())

        @JvmStatic
        fun viewVisibilityFor(club: ClubModel?): Int = if (club == null) View.GONE else View.VISIBLE

        @JvmStatic
        fun previewAttachementFor(attachement: Uri?): Boolean = attachement != null

        // Same rule as btnSubmitEnabled: blank feedback keeps submit disabled
        @Suppress("UNCHECKED_CAST")
        fun onFeedbackChangedForButton(viewModel: MoreTabSendFeedbackViewModel, liveData: MergeableLiveData<*>, feedback: String?) {
            (liveData as MergeableLiveData<Boolean>).value = !feedback.isNullOrBlank()
        }
    }

    /**
     * Starts false, becomes true on success, and goes back to false through doneNavigation.
     */
    private val _navigateToThanksScreen = PostableLiveData<Boolean>().apply { value = false }
    private val _rating = PostableLiveData<Int>().apply { value = 0 }
    private val _feedback = PostableLiveData<String>().apply { value = "" }
    /**
     * Counts requests in flight rather than acting as a flag. Each submit adds 1 and each callback
     * subtracts 1, so two overlapping submits read 2, then 1, then 0.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    private val _club = PostableLiveData<ClubModel?>().apply { value = null }
    private val _submitFeedbackError = SingleLiveEvent<VolleyError>()
    private val _attachement = PostableLiveData<Uri?>().apply { value = null }
    /**
     * The request sends this data URI string, not the URI. It stays empty when there is no
     * attachment or the encoding has not run.
     */
    private val _attachementEncoded = PostableLiveData<String>().apply { value = "" }
    private val _category = PostableLiveData<String>().apply { value = "" }
    private val _device = PostableLiveData<String>().apply { value = "" }
    private val _os = PostableLiveData<String>().apply { value = "" }
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /**
     * Sent as the version field with every submission.
     */
    val versionName: String get() = "2.1.4 - 1730951604"

    /**
     * The club view and its placeholder are mirror images, so exactly one of them is VISIBLE for
     * any _club value.
     */
    val quickSearchClubViewVisibility: LiveData<Int> = _club.map(::viewVisibilityFor)
    val quickSearchClubPlaceholderVisibility: LiveData<Int> = _club.map { if (it == null) View.VISIBLE else View.GONE }
    val previewAttachement: LiveData<Boolean> = _attachement.map { Companion.previewAttachementFor(it) }

    val navigateToThanksScreen: PeekableLiveData<Boolean> = _navigateToThanksScreen
    val submitFeedbackError: LiveData<VolleyError> = _submitFeedbackError
    val showLoader: PeekableLiveData<Int> = _showLoader
    val rating: LiveData<Int> = _rating
    val club: LiveData<ClubModel?> = _club
    val attachement: LiveData<Uri?> = _attachement
    val category: LiveData<String> = _category

    /**
     * Recomputed from _feedback's current value on each change, so whitespace-only text such as "
     * " keeps submit disabled.
     */
    val btnSubmitEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        addSource(_feedback) { value = !_feedback.value.isNullOrBlank() }
    }

    val charLeftText: LiveData<String> = _feedback.map { charLeftTextFor(this, it) }

    /**
     * Clears the old encoding before encoding again, so passing null removes both the preview and
     * the payload, and no earlier image survives a new pick.
     */
    fun attachmentUpdate(uri: Uri?)
    {
        _attachement.value = uri
        _attachementEncoded.value = ""
        uri?.let { encodeImage(it) }
    }

    /**
     * Maps the category to the code string that the request sends; DEFAULT sends an empty string.
     */
    fun categoryUpdate(category: FeedbackType)
    {
        when (category) {
            FeedbackType.REFINE_BY_MEMBERSHIP -> _category.value = "membership_club"

            FeedbackType.REFINE_BY_APP -> _category.value = "app"

            FeedbackType.REFINE_BY_PENALTIES -> _category.value = "bookings_penalties"

            FeedbackType.DEFAULT -> _category.value = ""
        }
    }

    fun clubUpdate(club: ClubModel)
    {
        _club.value = club
    }

    fun deviceUpdate(deviceName: String)
    {
        _device.value = deviceName
    }

    fun doneNavigation()
    {
        _navigateToThanksScreen.value = false
    }

    /**
     * Runs synchronously on the caller's thread. If the URI cannot be opened it throws a plain
     * Exception, and if the stream cannot be decoded the !! check throws.
     */
    fun encodeImage(imageUri: Uri)
    {
        val inputStream: InputStream? = getApplication<ApplicationClass>().contentResolver.openInputStream(imageUri)

        inputStream ?: throw Exception()

        val options: BitmapFactory.Options = BitmapFactory.Options().apply {
            inTempStorage = ByteArray(16 * 1024)
            // The decoder keeps one pixel in four along each side, so a 4000x3000 photo decodes at
            // 1000x750 before scaling.
            inSampleSize = 4
            outWidth = 428
            outHeight = 926
        }

        val bitmap: Bitmap = inputStream.use { BitmapFactory.decodeStream(it, Rect(), options) }!!

        // Scales to exactly 428x926 whatever the aspect ratio, with filtering, so a 1000x750
        // decode is stretched to that portrait size.
        val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(bitmap, 428, 926, true)

        val baos: ByteArrayOutputStream = ByteArrayOutputStream()

        // PNG is lossless, so the quality value of 100 does not change the output.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)

        val byteArray: ByteArray = baos.toByteArray()

        // Base64.DEFAULT inserts line breaks into the output, and these end up inside the data
        // URI.
        val encodedImage: String = Base64.encodeToString(byteArray, Base64.DEFAULT)

        val base64Image: String = "data:image/png;base64,$encodedImage"

        _attachementEncoded.value = base64Image
    }

    fun onFeedbackChanged(feedback: String)
    {
        _feedback.value = feedback
    }

    fun osUpdate(osVersion: String)
    {
        _os.value = osVersion
    }

    fun ratingUpdate(rating: Int)
    {
        _rating.value = rating
    }

    /**
     * Nullable values pass through as they are, so the club id is null when no club was picked.
     */
    fun submitFeedback()
    {
        _showLoader.value = (_showLoader.value ?: 0) + 1
        // If no user is loaded, the uid is null and toString makes userId the literal string
        // "null".
        val userId = _user.value?.uid.toString()
        requestQueue.add(
            WebServiceManager.api.feedbackService().submit(
                getApplication<ApplicationClass>(),
                userId,
                _category.value,
                _club.value?.id,
                _rating.value,
                _feedback.value,
                _attachementEncoded.value,
                _device.value,
                _os.value,
                versionName,
                { onFeedbackSubmitted() },
                { error -> onFeedbackSubmitFailed(error) },
            )
                .apply { tag = name() }
        )
    }

    /**
     * Undoes the increment made in submitFeedback before triggering navigation to the thanks
     * screen.
     */
    fun onFeedbackSubmitted() {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _navigateToThanksScreen.value = true
    }

    /**
     * Undoes the submit increment as well, so the loader can clear after a failure too.
     */
    fun onFeedbackSubmitFailed(error: VolleyError) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _submitFeedbackError.value = error
    }

    /**
     * Unlike onFeedbackSubmitFailed, this leaves the loader counter unchanged.
     */
    fun onFeedbackSubmitError(message: String) {
        _submitFeedbackError.value = VolleyError(message)
    }
}
