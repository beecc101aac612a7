/*
 * Drives an activity tab's sessions list and the membership cards shown above it, each card
 * carrying a QR code drawn from the user's uid. Sessions are fetched page by page through Volley.
 * Each response is appended to the current tab's data, lowers a loader counter and is re-sorted
 * newest first. The QR cards come from a MergeableLiveData fed by the membership cards, the aiaOn
 * flag, the user, a timestamp and a reload flag, and any of these rebuilds the whole list. A
 * CountDownTimer runs between onResume and onPause, renews the timestamp about every 30 seconds
 * and publishes the seconds left.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.CountryViewModel
import com.mimevik.app.controller.viewmodelutil.FeatureFlagViewModel
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.model.viewModel.MembershipCardWithQrCodeViewModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.livedataktx.mapValue
import com.mimevik.app.util.spToPx
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * As a DefaultLifecycleObserver, the QR timer runs only if a lifecycle owner registers this
 * object. requestQueue is kept as a field because doLoadDataset adds requests to it.
 */
class ActivityTabSessionsListPagerViewModel(
        application: Application,
        private val requestQueue: RequestQueue,
        r: Resources
) : BookableListPagerViewModel(application, requestQueue, r), DefaultLifecycleObserver {
    companion object {
        /**
         * QR_REFRESH_PERIOD (milliseconds) and QR_REFRESH_SECONDS (seconds) describe the same
         * 30-second period, so change them together.
         */
        const val QR_REFRESH_PERIOD = 30_000L
        const val QR_REFRESH_SECONDS = 30L

        /**
         * A page holding exactly this many sessions marks the tab as having more to load.
         */
        const val PAGE_SIZE = 25

        /**
         * Quiet-zone width, in modules, passed to the ZXing encoder through EncodeHintType.MARGIN.
         */
        const val QR_MARGIN_SIZE = 2

        // Rebuilds the membership cards, each with a QR code generated from the user's id
        @SuppressLint("UseCompatLoadingForDrawables")
        private fun updateMembershipWithQrCodeDataset(
                viewModel: ActivityTabSessionsListPagerViewModel,
                combinedDataSet: MergeableLiveData<List<MembershipCardViewModel>>,
                resources: Resources
        ) {
            // If the memberships, the aiaOn value, the user or its uid is missing, this returns
            // without touching the dataset, so the previous cards stay.
            val memberships = viewModel.membershipCardDataset.peekValue() ?: return
            val aiaOn = viewModel.aiaOn.value ?: return
            val user = viewModel._user.peekValue() ?: return
            val uid = user.uid ?: return
            // aiaOn false clears the cards, which also turns qrSelectionContainerVisibility to
            // GONE.
            if (!aiaOn) {
                combinedDataSet.setValue(emptyList())
                return
            }
            val refresh = viewModel._qrReloadEnabled.peekValue() == true

            // Each card gets its own bitmap, but every bitmap encodes the same uid. With two
            // memberships, two bitmaps are drawn.
            val membershipModelsWithQrCode = memberships.map {
                // When toQRcode returns null, the card is still built, with a null drawable,
                // rather than dropped.
                val qrCode = viewModel.toQRcode(uid)?.let {
                    BitmapDrawable(/*res=*/resources,/*bitmap=*/it)
                }
                MembershipCardWithQrCodeViewModel(it, qrCode)
            }

            combinedDataSet.setValue(membershipModelsWithQrCode)
        }

        // A change of the QR reload flag or the aiaOn flag rebuilds the QR cards
        @Suppress("UNCHECKED_CAST")
        fun onQrReloadEnabledChanged(viewModel: ActivityTabSessionsListPagerViewModel, combinedDataSet: MergeableLiveData<*>, resources: Resources, enabled: Boolean) =
            updateMembershipWithQrCodeDataset(viewModel, combinedDataSet as MergeableLiveData<List<MembershipCardViewModel>>, resources)

        /**
         * The rebuild reads the current flag from viewModel.aiaOn at call time.
         */
        @Suppress("UNCHECKED_CAST")
        fun onFlagChanged(viewModel: ActivityTabSessionsListPagerViewModel, combinedDataSet: MergeableLiveData<*>, resources: Resources, flag: Boolean) =
            updateMembershipWithQrCodeDataset(viewModel, combinedDataSet as MergeableLiveData<List<MembershipCardViewModel>>, resources)

        /**
         * The rebuild takes the memberships from viewModel.membershipCardDataset at call time.
         */
        @Suppress("UNCHECKED_CAST")
        fun onSessionsLoaded(viewModel: ActivityTabSessionsListPagerViewModel, combinedDataSet: MergeableLiveData<*>, resources: Resources, memberships: List<*>) =
            updateMembershipWithQrCodeDataset(viewModel, combinedDataSet as MergeableLiveData<List<MembershipCardViewModel>>, resources)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onUserChanged(viewModel: ActivityTabSessionsListPagerViewModel, combinedDataSet: MergeableLiveData<*>, resources: Resources, user: UserModel?) =
            updateMembershipWithQrCodeDataset(viewModel, combinedDataSet as MergeableLiveData<List<MembershipCardViewModel>>, resources)

        /**
         * Timestamp changes come from qrCodeTimer about every 30 seconds while the screen is
         * resumed.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onQrTimestampChanged(viewModel: ActivityTabSessionsListPagerViewModel, combinedDataSet: MergeableLiveData<*>, resources: Resources, timestamp: Long?) =
            updateMembershipWithQrCodeDataset(viewModel, combinedDataSet as MergeableLiveData<List<MembershipCardViewModel>>, resources)

        /**
         * Companion members can call the class's private handlers, so these wrappers forward to
         * them unchanged.
         */
        @JvmStatic
        fun onSessionsResponse(viewModel: ActivityTabSessionsListPagerViewModel, tab: BookableListPagerViewModel.TabInfo, response: ApiResponse<List<SessionModel>>) =
            viewModel.onSessionsResponse(tab, response)

        @JvmStatic
        fun onSessionsError(viewModel: ActivityTabSessionsListPagerViewModel, error: VolleyError) = viewModel.onSessionsError(error)

        /**
         * Gives the same result as qrSelectionContainerVisibility for a plain list: null or an
         * empty list gives GONE, and one or more cards give VISIBLE.
         */
        fun computeSelectionContainerVisibility(memberships: List<MembershipCardViewModel>?) = selectionVisibilityMapping(memberships)

        private val selectionVisibilityMapping: (List<MembershipCardViewModel>?) -> Int = { memberships ->
            if (!memberships.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private val countryViewModel = CountryViewModel(application, r)
    /**
     * A getter for the country view model's countryLive. Its Boolean value decides whether any QR
     * cards are shown.
     */
    val aiaOn get() = countryViewModel.countryLive

    /**
     * The membership list comes from the stored user. A user with a membership gives a one-element
     * list; a null user or a null membership gives an empty list.
     */
    private val membershipViewModel = MembershipViewModel(application, r,
            LiveStorageDispatcher.userStorage.getUserLiveData(application).mapValue { user -> listOfNotNull(user?.membership) })
    private val settingsRepository = SettingsLiveRepository(application, r)
    private val featureFlagViewModel = FeatureFlagViewModel(application)

    /**
     * Same user source as the membership list above. A new user both triggers a rebuild and
     * changes the uid that is encoded.
     */
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /**
     * Read once, at construction, by parsing the FF_QR_CHECK_OUT_RELOAD setting as JSON. Any
     * exception while reading or parsing falls back to disabled.
     */
    private val _qrReloadEnabled =
            PostableLiveData<Boolean>().apply {
                val reloadFeatureFlagSetting: FeatureFlagSettingModel = try {
                    Gson().fromJson(
                            SettingManager.getSettingValue(application, SettingManager.SETTINGS.FF_QR_CHECK_OUT_RELOAD, null, null, null),
                            FeatureFlagSettingModel::class.java)
                }
                catch (e: Exception) {
                    FeatureFlagSettingModel(false)
                }
                setValue(reloadFeatureFlagSetting.enabled)
            }

    /**
     * Milliseconds since the epoch, set at construction so the first rebuild has a value. Each new
     * value triggers a rebuild.
     */
    private val _qrTimestamp = PostableLiveData<Long>().apply {
        val ts = Date().time
        setValue(ts)
    }

    // Counts the seconds down to the next QR code refresh, then renews the timestamp and restarts
    val qrCodeTimer = object : CountDownTimer(QR_REFRESH_PERIOD, 1_000) {
        override fun onTick(milisRemaining: Long) {
            // toSeconds truncates, so a tick at 29_400 ms publishes 29.
            val secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(milisRemaining)
            _timeLeft.setValue(secondsRemaining)
            // A 0-second tick, if one arrives, renews the timestamp; otherwise onFinish does.
            // cancel() followed by start() restarts the countdown from 30 s.
            if (secondsRemaining == 0L) {
                val now = Date()
                _qrTimestamp.setValue(now.time)
                cancel()
                start()
            }
        }

        // At the end of the full 30 s, the new timestamp rebuilds the cards and start() begins the
        // next period. The cycle repeats until onPause cancels it.
        override fun onFinish() {
            _qrTimestamp.setValue(Date().time)
            start()
        }
    }

    /**
     * Starts at 30 so the first shown value is a full period. It is declared after qrCodeTimer, so
     * the timer must not start during construction.
     */
    private val _timeLeft = PostableLiveData<Long>().apply { setValue(QR_REFRESH_SECONDS) }


    /**
     * Kotlin initializes properties in declaration order, so every source used here must be
     * declared above this line. An emission from any source reruns the full rebuild.
     */
    private val _membershipWithQrCodeDataset: PostableLiveData<List<MembershipCardViewModel>> = MergeableLiveData<List<MembershipCardViewModel>>().also { combo ->
        combo.addSource(membershipCardDataset) { updateMembershipWithQrCodeDataset(this, combo, r) }
        combo.addSource(aiaOn) { updateMembershipWithQrCodeDataset(this, combo, r) }
        combo.addSource(_user) { updateMembershipWithQrCodeDataset(this, combo, r) }
        combo.addSource(_qrTimestamp) {  updateMembershipWithQrCodeDataset(this, combo, r) }
        combo.addSource(_qrReloadEnabled) {  updateMembershipWithQrCodeDataset(this, combo, r) }
    }

    /**
     * A non-empty card list shows the selection container; an empty or null list hides it.
     */
    val qrSelectionContainerVisibility: LiveData<Int> = _membershipWithQrCodeDataset.map(selectionVisibilityMapping)

    /**
     * These are exposed as read-only PeekableLiveData, so only this class sets their values.
     */
    val membershipWithQrCodeDataset: PeekableLiveData<List<MembershipCardViewModel>> =  _membershipWithQrCodeDataset

    val timeLeft: PeekableLiveData<Long> = _timeLeft

    val qrReloadEnabled: PeekableLiveData<Boolean> = _qrReloadEnabled

    /**
     * Each access is forwarded to membershipViewModel's current live data.
     */
    val memberships get() = membershipViewModel.memberships
    val membershipSelectionIndex get() = membershipViewModel.selectedIndexLive
    val membershipCardDataset get() = membershipViewModel.membershipCardsLive
    val selectedMembership get() = membershipViewModel.selectedMembershipLive

    /**
     * Each list repeats one string, so every entry shows the same empty or loading text.
     */
    override val noResultsStrings = listOf(R.string.app_my_activity_session_empty_placeholder, R.string.app_my_activity_session_empty_placeholder)
    override val loadingStrings = listOf(R.string.app_my_activity_session_loading_placeholder, R.string.app_my_activity_session_loading_placeholder)
    override val sortBy = BookableAdapter.Companion.DatasetType.BY_MONTH
    /**
     * 24 sp is converted to pixels, so spacing and padding follow the user's font scale.
     */
    override val recyclerItemSpacing = spToPx(application, 24)
    override val recyclerPaddingStart = spToPx(application, 24)
    override val recyclerPaddingTop = spToPx(application, 24)
    override val recyclerPaddingEnd = spToPx(application, 24)
    override val recyclerPaddingBottom = spToPx(application, 24)
    override val recyclerHeadersAreSticky = false

    /**
     * Each failed sessions request publishes its VolleyError here.
     */
    private val _sessionsRequestError = SingleLiveEvent<VolleyError>()
    val sessionsRequestError: PeekableLiveData<VolleyError> = _sessionsRequestError

    /**
     * Each resume starts a fresh 30 s countdown. The timestamp itself is not renewed until that
     * period ends.
     */
    override fun onResume(owner: LifecycleOwner) {
        qrCodeTimer.start()
    }

    /**
     * Cancelling stops the ticks, so no QR rebuilds happen while the screen is paused.
     */
    override fun onPause(owner: LifecycleOwner) {
        qrCodeTimer.cancel()
    }

    // Latest start time first
    internal class StartTimeComparator : Comparator<Timeable> {
        /**
         * The arguments are swapped in compareValues to get descending order. Starts at 9:00 and
         * 11:00 sort as 11:00, then 9:00.
         */
        override fun compare(previous: Timeable, next: Timeable): Int {
            val prev = previous.startTime()
            val nextTime = next.startTime()
            return compareValues(nextTime, prev)
        }
    }

    /**
     * Every tab is sorted the same way. Lists of size 0 or 1 are left as they are.
     */
    override fun sortDataset(tabIndex: Int, data: MutableList<Timeable>) {
        if (data.size > 1) {
            data.sortWith(StartTimeComparator())
        }
    }

    override fun doLoadDataset(tabIndexToLoad: Int) {
        // Loads the page given by the current tab's pageNumber. Without tab info, no request is
        // made and the loader is not raised.
        val tab = _tabInfo.peekValue() ?: return

        // The loader counts requests in flight. It goes from 0 to 1 here and back down on the
        // response or error, so overlapping loads keep it above 0.
        _showLoader.setValue((_showLoader.value ?: 0) + 1)
        val request: Request<*> = WebServiceManager.getApi()
                .activityService
                .getSessions(getApplication(), tab.pageNumber,
                        { response -> onSessionsResponse(tab, response) },
                        { error -> onSessionsError(error) }
                )
        // Tagging with name() lets RequestQueue.cancelAll cancel this view model's requests
        // together.
        request.setTag(name())
        requestQueue.add(request)
    }

    private fun onSessionsResponse(tab: BookableListPagerViewModel.TabInfo, response: ApiResponse<List<SessionModel>>) {
        // When component2() is null, only the loader is lowered; tab data and moreData stay as
        // they were.
        val bookables = response.component2()
        _showLoader.setValue((_showLoader.value ?: 0) - 1)
        if (bookables != null) {
            // A page of 25 means more may follow; a page of 12 or 0 ends paging.
            tab.moreData = (bookables.isNotEmpty() && bookables.size == PAGE_SIZE)
            // Pages are appended, not replaced, so they accumulate before refreshDataset runs.
            tab.data.addAll(bookables)
            refreshDataset()
        }
    }

    private fun onSessionsError(error: VolleyError) {
        // The loader is lowered here too, so a failed request does not leave it showing.
        _showLoader.setValue((_showLoader.value ?: 0) - 1)
        _sessionsRequestError.setValue(error)
    }

    /**
     * Encodes the input into a size-by-size QR matrix and paints an ARGB_8888 bitmap: dark modules
     * black, light ones transparent, so the card background shows through. Input the encoder
     * rejects with IllegalArgumentException yields null.
     */
    private fun toQRcode(input: String, size: Int = 500): Bitmap? {
        val byteMatrix = try {
            val hintMap = hashMapOf<EncodeHintType, Any>(Pair(EncodeHintType.MARGIN, QR_MARGIN_SIZE))
            val codeWriter = QRCodeWriter()
            codeWriter.encode(input, BarcodeFormat.QR_CODE, size, size, hintMap)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val matrixWidth = byteMatrix.width
        val matrixHeight = byteMatrix.height
        // Holds one Int per pixel in row-major order: pixel (x, y) sits at y * width + x. For
        // example, (3, 2) in a 500-wide matrix is index 1003.
        val pix = IntArray(matrixWidth * matrixHeight)
        val transparentColor: Int = resources.getColor(R.color.transparent)
        val foregroundColor: Int = resources.getColor(com.mimevik.app.celebrityfitness.R.color.black)
        for (y in 0 until matrixHeight) {
            val offset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                pix[offset + x] = if (byteMatrix.get(x, y)) foregroundColor else transparentColor
            }
        }
        val bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pix, 0, size, 0, 0, matrixWidth, matrixHeight)
        return bitmap
    }

    fun onMembershipClicked(newMembershipIndex: Int) {
        // The selection is held by membershipViewModel and is reported through
        // membershipSelectionIndex and selectedMembership.
        membershipViewModel.selectMembership(newMembershipIndex)
    }

    /**
     * Feature-flag and setting lookups are passed straight to the helper view models, keyed by the
     * given flag or setting.
     */
    fun isFeatureEnabled(flag: FeatureFlagManager.FeatureFlag) = featureFlagViewModel.getFeatureFlag(flag)

    fun getBooleanSettingWithApp(settingKey: SettingManager.SETTINGS) = settingsRepository.getBooleanSettingWithApp(settingKey)
    fun getIntSettingWithApp(settingKey: SettingManager.SETTINGS) = settingsRepository.getIntSettingWithApp(settingKey)
    fun getStringSettingWithApp(settingKey: SettingManager.SETTINGS) = settingsRepository.getStringSettingWithApp(settingKey)
    fun getLiveBooleanSettingWithApp(settingKey: SettingManager.SETTINGS) = settingsRepository.getLiveBooleanSettingWithApp(settingKey)
    fun getLiveIntSettingWithApp(settingKey: SettingManager.SETTINGS) = settingsRepository.getLiveIntSettingWithApp(settingKey)
    fun getLiveStringSettingWithApp(settingKey: SettingManager.SETTINGS) = settingsRepository.getLiveStringSettingWithApp(settingKey)
    fun getBooleanSettingWithMembership(settingKey: SettingManager.SETTINGS) = settingsRepository.getBooleanSettingWithMembership(settingKey)
    fun getIntSettingWithMembership(settingKey: SettingManager.SETTINGS) = settingsRepository.getIntSettingWithMembership(settingKey)
    fun getStringSettingWithMembership(settingKey: SettingManager.SETTINGS) = settingsRepository.getStringSettingWithMembership(settingKey)
    fun getLiveBooleanSettingWithMembership(settingKey: SettingManager.SETTINGS) = settingsRepository.getLiveBooleanSettingWithMembership(settingKey)
    fun getLiveIntSettingWithMembership(settingKey: SettingManager.SETTINGS) = settingsRepository.getLiveIntSettingWithMembership(settingKey)
    fun getLiveStringSettingWithMembership(settingKey: SettingManager.SETTINGS) = settingsRepository.getLiveStringSettingWithMembership(settingKey)

    fun reload() {
        // Only selects the current membership again; sessions are not fetched again here.
        membershipViewModel.selectCurrentMembership()
    }
}
