/*
 * Builds the home tab's state by deriving on/off switches, a booking limit and a trainer name from
 * stored settings, the signed-in user and the country code, then combining them into the carousel,
 * marketplace and news tile lists and the quick-search club and instructor visibilities. Each
 * derived value is a MergeableLiveData whose sources all call one recompute method; that method
 * ignores the emitted value, rereads the current inputs through peekValue and returns early until
 * its prerequisites have values. A counter in showLoader tracks pending booking requests: the
 * loaders raise it and their Volley callbacks lower it before storing the response. Click actions
 * turn list positions back into enum events, and the companion functions forward to the private
 * recompute and callback methods.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.controller.viewmodelutil.CountryViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.HomeCarouselTypeEnum
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.viewModel.HomeCarouselViewModel
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel.TileType
import com.mimevik.app.util.MarketPlaceItem
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.i18n
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.livedataktx.asSingleSource
import com.mimevik.app.util.livedataktx.toMergeableLiveData
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.mimevik.app.util.storage.saveToStorage
import com.android.volley.RequestQueue
import java.util.ArrayList
import java.util.Locale
import org.json.JSONObject

@SuppressLint("UseCompatLoadingForDrawables")
class HomeTabMainViewModel(application: Application, private val requestQueue: RequestQueue, resources: Resources) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * Backs every getXSettingWithApp and getXSettingWithMembership delegate near the end,
     * including the membership-scoped lookups that the VOD, banner, trainer-name and
     * membership-link switches read.
     */
    private val settingsRepository = SettingsLiveRepository(application, resources)
    /**
     * Its countryLive is what getAiaOn() returns. The news list and getLatestNews read it to
     * decide whether the QR tile or news id 3 appears.
     */
    private val countryViewModel = CountryViewModel(application, resources)
    /**
     * Supplies survey eligibility and the survey link, which are carousel sources, and answers
     * isExperienceSurveyMessageDismissible. Property initializers run top to bottom, so these four
     * helpers must stay declared above the carousel and news datasets that call into them.
     */
    private val experienceSurveyStatus = CanCheckExperienceSurveyStatusImpl(application, resources)
    /**
     * Provides refer-a-friend availability, the referral link and its events. The carousel,
     * getCarouselBanners and triggerReferAFriend all go through it.
     */
    private val referAFriend = CanUseReferAFriendImpl(application, resources)

    // --- Sources ---
    private val _settings                         = LiveStorageDispatcher.mandatoryDataStorage.getSettings(application)
    /**
     * The last booking summary. Its clubId and instructorId drive latestClub and latestInstructor.
     */
    private val _bookingSummaryModel              = LiveStorageDispatcher.countryDataStorage.getBookingSummary(application)
    /**
     * Passed through unchanged as topicDataset.
     */
    private val _topics                           = LiveStorageDispatcher.countryDataStorage.topics.getLiveData(application)
    /**
     * A null user means no account. Tiles then switch to their NO_ACCOUNT or UPGRADE variants, and
     * member-only news is hidden.
     */
    private val _user                             = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    /**
     * Null both when there is no user and when the user has no membership. The membership tile
     * appears only in the null case.
     */
    private val _membership                       = _user.map { toMembership(it) }
    /**
     * Most switch recomputes return without setting a value while this is null. Their
     * MergeableLiveData then stays unset, and the lists that depend on them wait too.
     */
    private val _countryCode                      = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    /**
     * False when there is no membership, so the value is defined as soon as the user source emits,
     * even for signed-out users.
     */
    private val _vodAccess : PeekableLiveData<Boolean> = _membership.map { hasVodAccess(it) }.toMergeableLiveData().asSingleSource
    private val vodAccess : PeekableLiveData<Boolean> = _vodAccess

    /**
     * Carries the carousel type of a tapped banner, as set by carouselItemClickAction.
     */
    private val _carouselItemClickEvent = SingleLiveEvent<HomeCarouselTypeEnum>()
    val carouselItemClickEvent = _carouselItemClickEvent

    /**
     * Shared by marketplace and news taps. Both click handlers emit the tapped tile's actionType
     * here, which can be null for tiles without an action.
     */
    private val _marketPlaceItemClickEvent = SingleLiveEvent<HomeMarketPlaceTypeEnum>()
    val marketPlaceItemClickEvent = _marketPlaceItemClickEvent

    /**
     * Recomputed on country or settings changes. It stays unset until a country code exists,
     * because dailyPassChanged returns early.
     */
    private val _dailyPassEnabled = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_countryCode) { dailyPassChanged(resources, mld, application) }
        mld.addSource(_settings) { dailyPassChanged(resources, mld, application) }
    }.asSingleSource
    /**
     * Exposed through getDailyPassEnabled.
     */
    private val dailyPassEnabled = _dailyPassEnabled

    /**
     * Holds -1 when the setting is missing, and the news limit tile appears only for values of 0
     * or more. For example, a limit of 0 shows the tile and -1 hides it.
     */
    private val _bookingLimit: PeekableLiveData<Int> = MergeableLiveData<Int>().also { mld ->
        mld.addSource(_countryCode) { bookingLimitChanged(mld, application) }
        mld.addSource(_settings) { bookingLimitChanged(mld, application) }
    }.asSingleSource

    /**
     * Gates the COVID news tile. Like the other brand-and-country switches, it waits for a country
     * code.
     */
    private val _covidRegulationsNewsShown = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_countryCode) { covidRegulationsChanged(resources, mld, application) }
        mld.addSource(_settings) { covidRegulationsChanged(resources, mld, application) }
    }.asSingleSource

    /**
     * Membership is a source here as well as country and settings, so a change of membership
     * re-reads the membership-scoped setting. It does not wait for a country code.
     */
    private val _vodEnabled = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_membership) { vodEnabledSettingChanged(mld) }
        mld.addSource(_countryCode) { vodEnabledSettingChanged(mld) }
        mld.addSource(_settings) { vodEnabledSettingChanged(mld) }
    }.asSingleSource
    /**
     * Exposed through getVodEnabled. The carousel, marketplace and news lists all use it as a
     * source.
     */
    private val vodEnabled : PeekableLiveData<Boolean> = _vodEnabled

    /**
     * Read only as a prerequisite by carouselChanged and as a condition in getCarouselBanners.
     */
    private val _vodBannerShown = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_membership) { vodBannerSettingChanged(mld) }
        mld.addSource(_countryCode) { vodBannerSettingChanged(mld) }
        mld.addSource(_settings) { vodBannerSettingChanged(mld) }
    }.asSingleSource

    /**
     * Decides whether the trainer tile is AVAILABLE or COMING_SOON, and together with _ptShown
     * whether the trainer news tile appears.
     */
    private val _ptEnabled = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_membership) { ptEnabledChanged(resources, mld, application) }
        mld.addSource(_countryCode) { ptEnabledChanged(resources, mld, application) }
        mld.addSource(_settings) { ptEnabledChanged(resources, mld, application) }
    }.asSingleSource
    private val ptEnabled: PeekableLiveData<Boolean> = _ptEnabled

    /**
     * Decides whether the trainer tile exists at all. It uses the same lookup shape as _ptEnabled
     * with a different setting key.
     */
    private val _ptShown = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_membership) { ptShownChanged(resources, mld, application) }
        mld.addSource(_countryCode) { ptShownChanged(resources, mld, application) }
        mld.addSource(_settings) { ptShownChanged(resources, mld, application) }
    }.asSingleSource

    /**
     * Null rather than blank when no link is configured, so consumers only need a null check.
     */
    private val _membershipLink = MergeableLiveData<String?>().also { mld ->
        mld.addSource(_membership) { membershipLinkChanged(mld) }
        mld.addSource(_countryCode) { membershipLinkChanged(mld) }
        mld.addSource(_settings) { membershipLinkChanged(mld) }
    }.asSingleSource
    /**
     * Exposed through getMembershipLink.
     */
    private val membershipLink: PeekableLiveData<String?> = _membershipLink

    /**
     * Never blank: a blank setting falls back to the R.string.ptname resource.
     */
    private val _ptName = MergeableLiveData<String>().also { mld ->
        mld.addSource(_membership) { ptNameChanged(mld, resources) }
        mld.addSource(_countryCode) { ptNameChanged(mld, resources) }
        mld.addSource(_settings) { ptNameChanged(mld, resources) }
    }.asSingleSource
    /**
     * Used as the trainer tile's title and as a source for both tile lists.
     */
    private val ptName: PeekableLiveData<String> = _ptName

    /**
     * True only when the current country and brand pair appears in the parsed setting. See
     * firefitChanged.
     */
    private val _firefitTimetableEnabled = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_countryCode) { firefitChanged(resources, application, mld) }
        mld.addSource(_settings) { firefitChanged(resources, application, mld) }
    }.asSingleSource
    /**
     * Exposed through getFirefitEnabled.
     */
    private val firefitEnabled = _firefitTimetableEnabled

    // --- ViewState ---

    private val _showLoader: PostableLiveData<Int> = PostableLiveData<Int>().also { mld ->
        mld.value = 0
    }

    /**
     * Set by both request-failure callbacks, so observers get each VolleyError once.
     */
    private val _requestErrorEvent = SingleLiveEvent<VolleyError>()

    /**
     * Starts at 0 and counts outstanding loads. Two concurrent loads raise it to 2, one completing
     * lowers it to 1, and observers can treat any nonzero value as busy.
     */
    val showLoader: PeekableLiveData<Int> = _showLoader
    val requestErrorEvent: PeekableLiveData<VolleyError> = _requestErrorEvent

    /**
     * Looks up the summary's clubId among the stored clubs on every summary emission. It yields
     * null when there is no summary, no clubId or no matching club.
     */
    val latestClub: LiveData<ClubModel?> =
        _bookingSummaryModel.map { summary ->
            summary?.clubId?.let { clubId ->
                CountryDataStorage.getClubs(application).firstOrNull { it.id == clubId }
            }
        }

    /**
     * Complements the placeholder visibility below, so exactly one of the club view and its
     * placeholder is VISIBLE.
     */
    val quickSearchClubViewVisibility: LiveData<Int> =
        latestClub.map(::toClubViewVisibility)

    /**
     * VISIBLE only when latestClub is null.
     */
    val quickSearchClubPlaceholderVisibility: LiveData<Int> =
        latestClub.map { toClubPlaceholderVisibility(it) }

    /**
     * Same lookup as latestClub, applied to the instructorId and the stored instructors.
     */
    val latestInstructor: LiveData<InstructorModel?> =
        _bookingSummaryModel.map { summary -> mapBookingSummaryToInstructor(application, summary) }

    /**
     * GONE when no instructor matched. The placeholder below is then VISIBLE.
     */
    val quickSearchInstructorViewVisibility: LiveData<Int> =
        latestInstructor.map { toInstructorViewVisibility(it) }

    val quickSearchInstructorPlaceholderVisibility: LiveData<Int> =
        latestInstructor.map { toInstructorPlaceholderVisibility(it) }

    /**
     * Ten sources feed this list, and each one reruns carouselChanged, which rereads every input.
     * The list stays unset until the VOD, banner, trainer and country inputs all have values.
     */
    private val carouselDataset = MergeableLiveData<List<HomeCarouselViewModel>>().also { mld ->
        mld.addSource(_user) { carouselChanged(resources, mld) }
        mld.addSource(_membership) { carouselChanged(resources, mld) }
        mld.addSource(vodEnabled) { carouselChanged(resources, mld) }
        mld.addSource(vodAccess) { carouselChanged(resources, mld) }
        mld.addSource(_vodBannerShown) { carouselChanged(resources, mld) }
        mld.addSource(_countryCode) { carouselChanged(resources, mld) }
        mld.addSource(ptEnabled) { carouselChanged(resources, mld) }
        mld.addSource(isExperienceSurveyActive()) { carouselChanged(resources, mld) }
        mld.addSource(getSurveyLink()) { carouselChanged(resources, mld) }
        mld.addSource(isReferAFriendAvailable()) { carouselChanged(resources, mld) }
    }.asSingleSource
    /**
     * Exposed as the carousel dataset that carouselItemClickAction indexes into.
     */
    fun getCarouselDataset() = carouselDataset

    /**
     * The page indicator is needed only for more than one banner. distinctUntilChanged stops
     * re-emission when, for example, the count goes from 2 to 3.
     */
    private val carouselShowIndicator: LiveData<Boolean> =
        carouselDataset.map { it.size > 1 }.distinctUntilChanged()
    fun getCarouselShowIndicator() = carouselShowIndicator

    /**
     * GONE for an empty dataset. Nothing is emitted here until carouselChanged has produced a
     * list.
     */
    private val carouselVisibility: LiveData<Int> =
        carouselDataset.map { toCarouselVisibility(it) }
    fun getCarouselVisibility() = carouselVisibility

    // Marketplace + News
    //////////////////////////

    private val _marketplaceDataset = MergeableLiveData<List<MarketplaceTileViewModel>>().apply {
        // Starts as an empty list, so the section visibility resolves to GONE before the inputs
        // arrive. Later values replace it only once all of marketplaceChanged's prerequisites are
        // set.
        value = emptyList()
        // Twelve sources, each rerunning marketplaceChanged. The argument passed is ignored,
        // because the method peeks at every input itself.
        addSource(dailyPassEnabled)           { marketplaceChanged(resources, this) }
        addSource(vodEnabled)                 { marketplaceChanged(resources, this) }
        addSource(ptEnabled)                  { marketplaceChanged(resources, this) }
        addSource(_ptShown)                   { marketplaceChanged(resources, this) }
        addSource(_covidRegulationsNewsShown) { marketplaceChanged(resources, this) }
        addSource(vodAccess)                  { marketplaceChanged(resources, this) }
        addSource(_user)                      { marketplaceChanged(resources, this) }
        addSource(ptName)                     { marketplaceChanged(resources, this) }
        addSource(_membership)                { marketplaceChanged(resources, this) }
        addSource(membershipLink)             { marketplaceChanged(resources, this) }
        addSource(_countryCode)               { marketplaceChanged(resources, this) }
        addSource(firefitEnabled)             { marketplaceChanged(resources, this) }
    }

    /**
     * Same pattern as the marketplace: empty at first, then rebuilt by newsChanged whenever any of
     * the nine sources below emits.
     */
    private val _newsDataset = MergeableLiveData<List<MarketplaceTileViewModel>>().apply {
        value = emptyList()
        addSource(_user)                      { newsChanged(resources, this) }
        addSource(_countryCode)               { newsChanged(resources, this) }
        addSource(ptEnabled)                  { newsChanged(resources, this) }
        addSource(_ptShown)                   { newsChanged(resources, this) }
        addSource(ptName)                     { newsChanged(resources, this) }
        addSource(_covidRegulationsNewsShown) { newsChanged(resources, this) }
        addSource(vodEnabled)                 { newsChanged(resources, this) }
        addSource(_bookingLimit)              { newsChanged(resources, this) }
        // Only a change trigger here. newsChanged reads getAiaOn().value directly and treats null
        // as off.
        addSource(getAiaOn())                 { newsChanged(resources, this) }
    }

    /**
     * Builds a one-off snapshot from the current values instead of a LiveData list, using numeric
     * ids 1 to 4. Missing switches count as false, and the daily pass item is always added. For
     * example, with the trainer shown, no VOD access, no membership and a blank link, the ids are
     * [1, 4].
     */
    fun getMarketPlaceItems(): ArrayList<MarketPlaceItem> {
        val items = ArrayList<MarketPlaceItem>()
        val countryCode = _countryCode.peekValue()
        val isPtShown = _ptShown.peekValue()
        val membership = _membership.value
        val isDailyPassEnabled = _dailyPassEnabled.peekValue() ?: false
        val isVodEnabled = _vodEnabled.peekValue() ?: false
        val isPtEnabled = _ptEnabled.peekValue() ?: false
        val isVodAccess = _vodAccess.peekValue() ?: false

        val showVC = !listOf("", "").contains(countryCode)

        // Compared with true because the peeked value is null until the country code has loaded.
        if (isPtShown == true) {
            items.add(MarketPlaceItem(1, ptName.value ?: "", false, isPtEnabled))
        }
        // The virtual-classes item is added only for memberships with VOD access.
        if (isVodAccess) {
            items.add(MarketPlaceItem(2, resources.getString(R.string.virtual_classes), !isVodAccess, isVodEnabled))
        }
        // The membership item is offered only to users without a membership, and only when a link
        // is configured.
        if (membership == null) {
            val link = _membershipLink.value
            if (!link.isNullOrBlank()) {
                items.add(MarketPlaceItem(3, resources.getString(R.string.membership), false, true))
            }
        }
        items.add(MarketPlaceItem(4, resources.getString(R.string.daily_pass), false, isDailyPassEnabled))

        return items
    }


    /**
     * GONE while the marketplace list is empty, which includes the initial empty value.
     */
    val marketplaceSectionVisibility: LiveData<Int> =
        _marketplaceDataset.map(::toMarketplaceSectionVisibility)

    /**
     * Same rule for the news list, so the section hides when no news tile qualifies.
     */
    val newsSectionVisibility: LiveData<Int> =
        _newsDataset.map { toNewsSectionVisibility(it) }

    /**
     * Exposes the stored topics directly, with no filtering.
     */
    val topicDataset: PeekableLiveData<List<TopicModel>> = _topics
    val marketplaceDataset : PeekableLiveData<List<MarketplaceTileViewModel>> = _marketplaceDataset
    val newsDataset : PeekableLiveData<List<MarketplaceTileViewModel>> = _newsDataset

    ///////////////////
    // Api Callbacks //
    ///////////////////

    private fun bookingSummaryLoaded(application: ApplicationClass, response: ApiResponse<*>) {
        // Balances the increment made in loadBookingSummary, then stores the response data under
        // "booking_summary".
        _showLoader.value = (_showLoader.value as Int) - 1
        saveToStorage(application, response.data, "booking_summary")
    }
    /**
     * Emits the error before lowering the counter, so each request lowers it exactly once whether
     * it succeeds or fails.
     */
    private fun bookingSummaryFailed(error: VolleyError) {
        _requestErrorEvent.value = error
        _showLoader.value = (_showLoader.value as Int) - 1
    }

    /**
     * A null response or null data skips the save but still lowers the counter once, balancing
     * updateBookingLimits.
     */
    private fun bookingLimitsLoaded(application: ApplicationClass, response: ApiResponse<*>?) {
        _showLoader.value = (_showLoader.value as Int) - 1
        response?.data?.also { saveToStorage(application, it, "booking_limits") }
    }
    /**
     * The failure path mirrors bookingLimitsLoaded's decrement and also emits the error event.
     */
    private fun updateBookingLimitsFailed(error: VolleyError) {
        _showLoader.value = (_showLoader.value as Int) - 1
        _requestErrorEvent.value = error
    }

    ////////////////////////
    // Child data methods //
    ////////////////////////

    private fun vodEnabledSettingChanged(mergeableLiveData: MergeableLiveData<Boolean>) = mergeableLiveData.setValue((getBooleanSettingWithMembership(SettingManager.SETTINGS.VOD_ENABLED)))
    /**
     * It and vodEnabledSettingChanged just above read a membership-scoped boolean setting, so
     * neither waits for a country code.
     */
    private fun vodBannerSettingChanged(mergeableLiveData: MergeableLiveData<Boolean>) = mergeableLiveData.setValue(getBooleanSettingWithMembership(SettingManager.SETTINGS.VOD_BANNER_SHOWN))

    /**
     * Blank or whitespace-only values are dropped by takeIf and replaced with the resource
     * default. For example, "  " becomes R.string.ptname.
     */
    private fun ptNameChanged(mergeableLiveData: MergeableLiveData<String>, resources: Resources) {
        val ptName = getStringSettingWithMembership(SettingManager.SETTINGS.PT_NAME).takeIf { it.isNotBlank() }.let {
            it?: resources.getString(R.string.ptname)
        }
        mergeableLiveData.setValue(ptName)
    }
    /**
     * Looks up PT_ENABLED for the brand resource and the current country with a default of false.
     * Without a country code it returns and leaves the value unset.
     */
    private fun ptEnabledChanged(resources: Resources, mergeableLiveData: MergeableLiveData<Boolean>, application: Application) {
        val brand = resources.getString(R.string.brand)
        val countryCode = _countryCode.peekValue() ?: return
        mergeableLiveData.setValue(SettingManager.isSettingEnabled(application, SettingManager.SETTINGS.PT_ENABLED, brand, countryCode, null, false))
    }
    /**
     * Same lookup as ptEnabledChanged for PT_SHOWN, with the same early return and default.
     */
    private fun ptShownChanged(resources: Resources, mergeableLiveData: MergeableLiveData<Boolean>, application: Application) {
        val brand = resources.getString(R.string.brand)
        val countryCode = _countryCode.peekValue() ?: return
        mergeableLiveData.setValue(SettingManager.isSettingEnabled(application, SettingManager.SETTINGS.PT_SHOWN, brand, countryCode, null, false))
    }

    /**
     * A blank link becomes null, which is how marketplaceChanged and getMarketPlaceItems decide to
     * hide the membership tile.
     */
    private fun membershipLinkChanged(mergeableLiveData: MergeableLiveData<String?>) = mergeableLiveData.setValue(getStringSettingWithMembership(SettingManager.SETTINGS.MEMBERSHIP_LINK).takeIf { it.isNotBlank() })

    /**
     * Brand-and-country lookup of DAILY_PASS_ENABLED with a default of false, waiting for a
     * country code.
     */
    private fun dailyPassChanged(resources: Resources, mergeableLiveData: MergeableLiveData<Boolean>, application: Application) {
        val brand = resources.getString(R.string.brand)
        val countryCode = _countryCode.peekValue() ?: return
        mergeableLiveData.setValue(SettingManager.isSettingEnabled(application, SettingManager.SETTINGS.DAILY_PASS_ENABLED, brand, countryCode, null, false))
    }
    /**
     * Expects the setting as JSON of the form {"ff_firefit_view": {"enabled": [[country, brand],
     * ...]}}. Any missing key, a bad shape or a null value throws, and the exception is swallowed,
     * leaving allowed false.
     */
    private fun firefitChanged(resources: Resources, application: Application, mergeableLiveData: MergeableLiveData<Boolean>) {
        val brand = resources.getString(R.string.brand)
        val countryCode = _countryCode.peekValue() ?: return
        var allowed = false

        // Reads the setting with no brand or country filter. Matching against the brand and
        // country happens below.
        val firefit = SettingManager.getSettingValue(application, SettingManager.SETTINGS.FIREFIT_VIEW, null, null, null)

        // The setting lists [country, brand] pairs for which the timetable is enabled
        try {
            // Each entry of "enabled" must itself be an array whose first two entries are strings.
            val array = JSONObject(firefit).getJSONObject("ff_firefit_view").getJSONArray("enabled")
            var countryBrands = mutableListOf<Pair<String, String>>()
            for (i in 0 until array.length()) {
                val countryBrandJSON = array.getJSONArray(i)
                countryBrands.add(Pair(countryBrandJSON.getString(0), countryBrandJSON.getString(1)))
            }
            // A pair matches when its first entry equals the country code exactly and its second
            // equals the brand. Once allowed is true, no later pair resets it.
            if (countryBrands.isNotEmpty()) {
                countryBrands.forEach {
                    if (it.first == countryCode && it.second == brand) {
                        allowed = true
                        return@forEach
                    }
                }
            }
        } catch (e: Exception) { }

        // Set even when parsing failed, so this switch gets a value as soon as a country code
        // exists.
        mergeableLiveData.setValue(allowed)
    }

    /**
     * No brand filter is applied, and -1 stands for no configured limit.
     */
    private fun bookingLimitChanged(mergeableLiveData: MergeableLiveData<Int>, application: Application) {
        val countryCode = _countryCode.peekValue() ?: return
        mergeableLiveData.setValue(SettingManager.getSettingInt(application, SettingManager.SETTINGS.BOOKING_LIMIT, null, countryCode, null, -1))
    }
    /**
     * Waits until the VOD access, VOD enabled, VOD banner, country and trainer inputs all have
     * values, then builds up to three banners. The order is nutrition, refer-a-friend, then
     * tri-access, with absent ones dropped.
     */
    private fun carouselChanged(resources: Resources, mergeableLiveData: MergeableLiveData<List<HomeCarouselViewModel>>) {

        val vodEnabled = _vodEnabled.peekValue() ?: return
        val vodAccess = _vodAccess.peekValue() ?: return
        val vodBanner = _vodBannerShown.peekValue() ?: return
        val country = _countryCode.peekValue() ?: return
        val trainerEnabled = _ptEnabled.peekValue() ?: return

        // The user may be null here. The nutrition banner requires a user, while the other two
        // banners do not.
        val user = _user.peekValue()
        val membership = _membership.value

        val countryFilter = listOf("")
        // The nutrition banner needs the country to be one of the listed codes, the trainer
        // feature enabled and a signed-in user.
        val showNutrition = listOf("", "").contains(country) && trainerEnabled && null != user
        // Compared with true so an unset availability counts as not available.
        val showRAF = isReferAFriendAvailable().peekValue() == true

        val refAFriend= if (showRAF) {
            val brand = resources.getString(R.string.brand)

            // The banner image is chosen from the brand resource, with a fallback image for any
            // other brand.
            val carouselImage = when (brand) {
                "" -> R.drawable.raf_banner_ff
                "" -> R.drawable.raf_banner_cf
                else -> R.drawable.raf_banner_ff
            }

            // The title key is the prefix plus the brand. i18n falls back to the given default
            // string, and Locale.ROOT keeps the uppercasing independent of the device locale.
            val titleKey = "app_home_tile_refer_a_friend_title_" + brand
            val title = i18n(resources, titleKey, default = resources.getString(R.string.app_home_tile_refer_a_friend_title_ff)).uppercase(Locale.ROOT)

            val subtitleKeyPrefix = "app_home_tile_refer_a_friend_subtitle_"
            val subtitleKey = subtitleKeyPrefix+brand
            val subtitle = i18n(resources, subtitleKey, default = resources.getString(R.string.app_home_tile_refer_a_friend_subtitle_ff)).uppercase(Locale.ROOT)

            // Tagged REFER_A_FRIEND so that a tap on this position emits that type through
            // carouselItemClickAction.
            HomeCarouselViewModel(
                carouselImage,
                title,
                subtitle,
                View.VISIBLE,
                View.VISIBLE,
                View.GONE,
                HomeCarouselTypeEnum.REFER_A_FRIEND
            )

        } else {
            null
        }

        // The tri-access banner appears only for one specific country code and carries no title or
        // subtitle.
        val triAccess = if(country == ""){
            val brand = resources.getString(R.string.brand)
            val carouselImage = when (brand) {
                "" -> {
                    R.drawable.tri_access_banner
                }

                else -> {
                    R.drawable.tri_access_banner
                }
            }

            HomeCarouselViewModel(
                carouselImage,
                "",
                "",
                View.GONE,
                View.GONE,
                View.GONE,
                HomeCarouselTypeEnum.TRI_ACCESS
            )
        } else{ null }



        // The nutrition banner image depends on the country code, with a fallback for other codes.
        val night = if (showNutrition) {
            val carouselImage = when (country) {
               "" -> R.drawable.yolofoods_banner_sg
               "" -> R.drawable.yolofoods_banner_my
                else -> R.drawable.yolofoods_banner_my
            }

            HomeCarouselViewModel(
                carouselImage,
                "",
                "",
                View.GONE,
                View.GONE,
                View.GONE,
                HomeCarouselTypeEnum.YOLO_FOODS
            )
        } else {
            null
        }

        // The position order here is what carouselItemClickAction indexes, so reordering changes
        // which banner a tap reports.
        mergeableLiveData.setValue(
            listOfNotNull(
                night,
                refAFriend,
                triAccess
                )
        )
    }
    /**
     * Needs eight inputs, including the trainer name and the timetable switch, before it builds
     * anything. The user, membership and membership link may be null.
     */
    private fun marketplaceChanged(resources: Resources, mergeableLiveData: MergeableLiveData<List<MarketplaceTileViewModel>>) {
        val dailyPassEnabled = _dailyPassEnabled.peekValue() ?: return
        val vodEnabled = _vodEnabled.peekValue() ?: return
        val trainerEnabled = _ptEnabled.peekValue() ?: return
        val trainerShown = _ptShown.peekValue() ?: return
        val vodAccess = _vodAccess.peekValue() ?: return
        val ptName = _ptName.peekValue() ?: return

        val country = _countryCode.peekValue() ?: return
        val firefitEnabled = _firefitTimetableEnabled.peekValue() ?: return

        val user = _user.peekValue()
        val membership = _membership.value
        val membershipLink = _membershipLink.value

        // The virtual-classes tile appears only when the country is not one of the listed codes.
        val showVC = !listOf("", "").contains(country)

        val counted: MutableList<MarketplaceTileViewModel?> = mutableListOf()

        // Shown only when the trainer feature is shown. An enabled feature is AVAILABLE with an
        // action that depends on sign-in, and a disabled one is COMING_SOON with no action.
        counted.add(if (trainerShown) MarketplaceTileViewModel(
            R.drawable.personal_trainer_tile,
            ptName,
            if (trainerEnabled) TileType.AVAILABLE else TileType.COMING_SOON,
            actionType = if (trainerEnabled) {
                if (user == null) HomeMarketPlaceTypeEnum.MARKET_PT_NO_ACCOUNT else HomeMarketPlaceTypeEnum.MARKET_PT
            } else null
        ) else null)
        // Checks in order: disabled gives COMING_SOON and MARKET_VC_UNABLE, no user gives UPGRADE
        // and MARKET_VC_NO_ACCOUNT, no access gives UPGRADE and MARKET_VC_UPGRADE, and otherwise
        // AVAILABLE. For example, enabled with a user but no access yields UPGRADE and
        // MARKET_VC_UPGRADE.
        counted.add(if(showVC) MarketplaceTileViewModel(
            R.drawable.vod_tile,
            resources.getString(R.string.virtual_classes),
            if(!vodEnabled) TileType.COMING_SOON else if (user==null) TileType.UPGRADE else if(!vodAccess) TileType.UPGRADE else TileType.AVAILABLE,
            actionType = if(!vodEnabled) HomeMarketPlaceTypeEnum.MARKET_VC_UNABLE else if (user==null) HomeMarketPlaceTypeEnum.MARKET_VC_NO_ACCOUNT else if(!vodAccess) HomeMarketPlaceTypeEnum.MARKET_VC_UPGRADE else HomeMarketPlaceTypeEnum.MARKET_VC_WEXER
        ) else null)
        // The daily pass tile is always present. When the pass is disabled, takeIf yields a null
        // action, so a tap emits null.
        counted.add(
            MarketplaceTileViewModel(
                R.drawable.daily_pass_tile,
                resources.getString(R.string.daily_pass),
                if(dailyPassEnabled) TileType.AVAILABLE else TileType.COMING_SOON,
                actionType = HomeMarketPlaceTypeEnum.MARKET_DP.takeIf { dailyPassEnabled }
            )
        )
        // Requires both no membership and a non-null link, which membershipLinkChanged sets only
        // when the link is not blank.
        counted.add(
            if (membership==null && membershipLink!=null) MarketplaceTileViewModel(
                R.drawable.membership_tile,
                resources.getString(R.string.membership),
                TileType.AVAILABLE,
                actionType = HomeMarketPlaceTypeEnum.MARKET_JN,
            ) else { null });
        // The timetable tile appears only when the country and brand pair is enabled in the parsed
        // setting.
        counted.add(if(firefitEnabled)MarketplaceTileViewModel(
            R.drawable.firefit_tile,
            resources.getString(R.string.timetable),
            TileType.AVAILABLE,
            actionType = HomeMarketPlaceTypeEnum.MARKET_FIREFIT
        ) else null);

        // The final order is trainer, virtual classes, daily pass, membership, then timetable.
        // marketPlaceItemClickAction maps positions against this filtered list.
        mergeableLiveData.setValue(counted.filterNotNull())
    }

    /**
     * Waits for the country, trainer, COVID, VOD and booking-limit inputs. The getAiaOn() value is
     * read directly, and null counts as off.
     */
    private fun newsChanged(resources: Resources, mergeableLiveData: MergeableLiveData<List<MarketplaceTileViewModel>>) {

        val user = _user.peekValue()
        val country = _countryCode.peekValue() ?: return
        val trainerEnabled = _ptEnabled.peekValue() ?: return
        val trainerShown = _ptShown.peekValue() ?: return
        val ptName = _ptName.peekValue() ?: return

        val covidNewsShown = _covidRegulationsNewsShown.peekValue() ?: return
        val vodEnabled = _vodEnabled.peekValue() ?: return
        val bookingLimit = _bookingLimit.peekValue() ?: return

        val aiaFlag = getAiaOn().value

        val showAPT = trainerShown
        val showPT = trainerEnabled
        val showCV = covidNewsShown
        // A limit of 0 or more shows the limit tile. The -1 default hides it.
        val showLI = bookingLimit >= 0
        // The QR tile needs a member user with the getAiaOn() flag true.
        val showQR = user != null && user.isMember() && aiaFlag == true
        // Compares the country code case-insensitively.
        val showSG = user != null && country.equals("", true)

        val sg = if (user!=null && showSG) MarketplaceTileViewModel(
                null,
                resources.getString(R.string.app_news_singapore_reopening_tile_title),
                TileType.AVAILABLE,
                "has_seen_singapore_reopening_popup",
                HomeMarketPlaceTypeEnum.NEWS_SG
            ) else null
        // COVID news is for members only, and only when the COVID setting is on for this brand and
        // country.
        val cv = if (user!=null && user.isMember() && showCV) MarketplaceTileViewModel(
            null,
            resources.getString(R.string.app_news_tile_covid_tile_title),
            TileType.AVAILABLE,
            "has_seen_covid_regulations_popup",
            HomeMarketPlaceTypeEnum.NEWS_CV
        ) else null
        val qr = if (user!=null && user.isMember() && showQR) MarketplaceTileViewModel(
                null,
                resources.getString(R.string.app_news_qr_code_relocated_tile_title),
                TileType.AVAILABLE,
                "has_seen_qr_relocated_popup",
                HomeMarketPlaceTypeEnum.NEWS_QR
            ) else null
        // The limit tile needs a user but not a membership.
        val li = if (user!=null && showLI) MarketplaceTileViewModel(
                null,
                resources.getString(R.string.booking_limitation_for_your_safety),
                TileType.AVAILABLE,
                "has_seen_booking_limit_popup",
                HomeMarketPlaceTypeEnum.NEWS_LI
            ) else null
        // The penalty tile is shown to every member regardless of settings.
        val pe = if (user!=null && user.isMember()) MarketplaceTileViewModel(
                null,
                resources.getString(R.string.penalty_dialog_title),
                TileType.AVAILABLE,
                "has_seen_penalty_rules_popup",
                HomeMarketPlaceTypeEnum.NEWS_PE
            ) else null
        // Trainer news needs the feature both shown and enabled, and does not require a user.
        val pt = if (showAPT && showPT) MarketplaceTileViewModel(
            null,
            resources.getString(R.string.app_pt_app_news_title),
            TileType.AVAILABLE,
            "has_seen_online_pt_service_popup",
            HomeMarketPlaceTypeEnum.NEWS_PT
        ) else null

        // Here the penalty tile comes before the limit tile. newsItemClickAction indexes this
        // order.
        mergeableLiveData.setValue(
            listOfNotNull(
                sg,
                cv,
                qr,
                pe,
                li,
                pt
            )
        )
    }

    /**
     * Brand-and-country lookup for COVID news with a default of false, waiting for a country code.
     */
    private fun covidRegulationsChanged(resources: Resources, mergeableLiveData: MergeableLiveData<Boolean>, application: Application) {
        val brand = resources.getString(R.string.brand)
        val countryCode = _countryCode.peekValue() ?: return
        mergeableLiveData.setValue(SettingManager.isSettingEnabled(application, SettingManager.SETTINGS.COVID_REGULATIONS_NEWS_SHOWN, brand, countryCode, null, false))
    }


    fun isExperienceSurveyMessageDismissible(): Boolean = experienceSurveyStatus.isExperienceSurveyMessageDismissible()

    /**
     * Asks the refer-a-friend helper to emit its referral link. Its output LiveData are exposed
     * below.
     */
    fun triggerReferAFriend() {
        referAFriend.emitReferralLink()
    }

    /**
     * Precondition: the VOD enabled, VOD access and banner switches must already have values,
     * because the !! operator throws a NullPointerException otherwise. The VOD banner key is added
     * only when the banner is on, VOD is enabled, there is no VOD access and the country
     * qualifies.
     */
    fun getCarouselBanners(): ArrayList<String> {
        var bannerList = ArrayList<String>()
        val vodEnabled = _vodEnabled.value!!
        val vodAccess = _vodAccess.value!!
        val vodBannerShown = _vodBannerShown.value!!
        val country = _countryCode.peekValue()

        val showVC = !listOf("", "").contains(country)
        val showBanner = vodBannerShown && vodEnabled && !vodAccess && showVC

        if(showBanner) bannerList.add("")
        // Refer-a-friend availability must also have a value, or !! throws.
        if(isReferAFriendAvailable().value!!) bannerList.add("refer_a_friend")

        return bannerList
    }

    /**
     * Returns news ids 1 to 7 in a fixed order, treating unset inputs as false instead of waiting.
     * Unlike newsChanged, it adds 7 for any signed-in user with VOD enabled. For example, a member
     * with COVID news on, a limit of -1 and the flag off gets [2, 4], plus 7 if VOD is enabled.
     */
    fun getLatestNews(): ArrayList<Int> {
        var newsList = ArrayList<Int>()

        val user = _user.peekValue()
        val country = _countryCode.peekValue()

        val covidNewsShown = _covidRegulationsNewsShown.peekValue()
        val bookingLimit = _bookingLimit.peekValue()
        val vodEnabled = _vodEnabled.peekValue()
        val trainerEnabled = _ptEnabled.peekValue()
        val trainerShown = _ptShown.peekValue()

        val aiaFlag = getAiaOn().value

        val showSg = user != null && country.equals("", true)
        val showVc = user != null && vodEnabled == true
        val showCovid = user != null && user?.isMember() == true && covidNewsShown == true
        val showBL = user != null && (bookingLimit != null && bookingLimit >= 0)
        val showQr = user != null && user?.isMember() == true && aiaFlag == true
        val showPt = trainerShown == true && trainerEnabled == true
        val showPe = user != null && user?.isMember() == true

        if(showSg) newsList.add(1)
        if(showCovid) newsList.add(2)
        if(showQr) newsList.add(3)
        if(showPe) newsList.add(4)
        if(showBL) newsList.add(5)
        if(showPt) newsList.add(6)
        if(showVc) newsList.add(7)
        return newsList
    }

    fun getReferralCode()           : PeekableLiveData<String>  = referAFriend.referralLink
    fun getTriggeredReferAFriendMessage() : PeekableLiveData<String>  = referAFriend.referralLinkEvents
    fun isReferAFriendAvailable() : PeekableLiveData<Boolean>  = referAFriend.showReferAFriend
    fun getSurveyLink()             : PeekableLiveData<String?> = experienceSurveyStatus.surveyLinkState
    fun isExperienceSurveyActive()  : PeekableLiveData<Boolean> = experienceSurveyStatus.surveyEligible

    /**
     * Reads the setting at call time for the brand and the current country code, which may still
     * be null, with a default of false.
     */
    fun getMedalliaSettingEnabled(setting: SettingManager.SETTINGS): Boolean = SettingManager.isSettingEnabled(getApplication<Application>(), setting, resources.getString(R.string.brand), _countryCode.peekValue(), null, false)
    /**
     * These delegates forward to settingsRepository unchanged, in "App" and "Membership" variants.
     */
    fun getStringSettingWithApp(setting: SettingManager.SETTINGS) : String? = settingsRepository.getStringSettingWithApp(setting)
    fun getIntSettingWithApp(setting: SettingManager.SETTINGS) : Int = settingsRepository.getIntSettingWithApp(setting)
    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS) : PeekableLiveData<Boolean> = settingsRepository.getLiveBooleanSettingWithApp(setting)
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS) : Boolean = settingsRepository.getBooleanSettingWithApp(setting)
    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS) : PeekableLiveData<String> = settingsRepository.getLiveStringSettingWithApp(setting)
    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS) : PeekableLiveData<Int> = settingsRepository.getLiveIntSettingWithApp(setting)
    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS) : String = settingsRepository.getStringSettingWithMembership(setting)
    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS) : Int = settingsRepository.getIntSettingWithMembership(setting)
    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS) : PeekableLiveData<Boolean> = settingsRepository.getLiveBooleanSettingWithMembership(setting)
    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS) : Boolean = settingsRepository.getBooleanSettingWithMembership(setting)
    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS) : PeekableLiveData<String> = settingsRepository.getLiveStringSettingWithMembership(setting)
    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS) : PeekableLiveData<Int> = settingsRepository.getLiveIntSettingWithMembership(setting)
    /**
     * Returns the country helper's countryLive, which the news code reads as the QR tile flag.
     */
    fun getAiaOn() : LiveData<Boolean> = countryViewModel.countryLive
    fun getDailyPassEnabled() = dailyPassEnabled
    fun getVodEnabled() = vodEnabled
    fun getPtEnabled() = ptEnabled
    fun getVodAccess() = vodAccess
    fun getPtName() = ptName
    fun getMembershipLink() = membershipLink
    fun getFirefitEnabled() = firefitEnabled

    /**
     * Manual counter adjustments. Each showLoading needs a matching hideLoading, or the loader
     * stays visible or goes negative.
     */
    fun showLoading() {
        _showLoader.value = (_showLoader.value as Int) + 1
    }

    fun hideLoading() {
        _showLoader.value = (_showLoader.value as Int) - 1
    }
    /**
     * Compares the enum's value field. A null user or a null deletion state gives false.
     */
    fun isAccountDeletionStateRequested(): Boolean = _user.peekValue()?.accountDeletionState?.value == AccountDeletionStateEnum.REQUESTED.value
    /**
     * True only for a completed deletion on a user who is still a member.
     */
    fun isAccountDeletionStateCompletedAndUserIsMember(): Boolean = _user.peekValue()?.accountDeletionState?.value == AccountDeletionStateEnum.COMPLETED.value && _user.peekValue()?.isMember() == true

    /**
     * Without a stored auth header it returns before touching the counter. Otherwise the increment
     * here is lowered again by exactly one of the two callbacks.
     */
    fun loadBookingSummary() {
        val application = getApplication<ApplicationClass>()
        if (WebServiceManager.getAuthHeaderFromStorage(application)==null){
            return
        }
        _showLoader.value = (_showLoader.value as Int) + 1

        val queue = requestQueue
        val api = WebServiceManager.getApi().booking
        val request = api.getBookingSummary(
            getApplication<ApplicationClass>(),
            { response -> bookingSummaryLoaded(application, response) },
            { error -> bookingSummaryFailed(error) }
        )
        // Tagged with name(), which lets the queue cancel it with cancelAll on that tag.
        request.setTag(name())
        queue.add(request)
    }

    /**
     * Without a stored auth header it lowers the loader counter and returns without sending a
     * request.
     */
    fun updateBookingLimits() {
        val application = getApplication<ApplicationClass>()
        if (WebServiceManager.getAuthHeaderFromStorage(application)==null){
            _showLoader.value = (_showLoader.value as Int) - 1
            return
        }
        _showLoader.value = (_showLoader.value as Int) + 1

        val queue = requestQueue
        val api = WebServiceManager.getApi().booking
        val request = api.getBookingLimits(
            getApplication<ApplicationClass>(),
            { response -> bookingLimitsLoaded(application, response) },
            { error -> updateBookingLimitsFailed(error) }
        )
        // Same tag as the booking summary request, so one cancelAll on that tag cancels both.
        request.setTag(name())
        queue.add(request)
    }



    /**
     * The position indexes the current carousel list. A null list emits null, and an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    fun carouselItemClickAction(position: Int){
       _carouselItemClickEvent.value = carouselDataset.value?.get(position)?.homeCarouselType
    }

    /**
     * Emits the tile's actionType, which can be null for a daily pass or trainer tile without an
     * action.
     */
    fun marketPlaceItemClickAction(position: Int){
        _marketPlaceItemClickEvent.value = marketplaceDataset.value?.get(position)?.actionType
    }

    /**
     * Shares the marketplace click event, so observers tell news and marketplace taps apart by the
     * enum value.
     */
    fun newsItemClickAction(position: Int){
        _marketPlaceItemClickEvent.value = newsDataset.value?.get(position)?.actionType
    }

    companion object {
        /** The PT switch's update when any of its sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onPtEnabledSourceChanged(resources: Resources, viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, value: Any?) =
            viewModel.ptEnabledChanged(resources, liveData as MergeableLiveData<Boolean>, application)

        /** The PT tile's update when any of its sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onPtShownSourceChanged(resources: Resources, viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, value: Any?) =
            viewModel.ptShownChanged(resources, liveData as MergeableLiveData<Boolean>, application)

        /**
         * Drops the country code and reruns the PT_SHOWN lookup.
         */
        @JvmStatic
        fun onPtShownCountryChanged(resources: Resources, viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) =
            onPtShownSourceChanged(resources, viewModel, liveData, application, countryCode)

        /**
         * Drops the list and reruns the PT_SHOWN lookup.
         */
        @JvmStatic
        fun onPtShownListChanged(resources: Resources, viewModel: HomeTabMainViewModel, application: Application, liveData: MergeableLiveData<*>, list: List<Any>?) =
            onPtShownSourceChanged(resources, viewModel, liveData, application, list)

        /** The daily pass switch's update when any of its sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onDailyPassSourceChanged(resources: Resources, viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, value: Any?) =
            viewModel.dailyPassChanged(resources, liveData as MergeableLiveData<Boolean>, application)

        /** The COVID regulations switch's update when any of its sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onCovidNewsSourceChanged(resources: Resources, viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, value: Any?) =
            viewModel.covidRegulationsChanged(resources, liveData as MergeableLiveData<Boolean>, application)

        /**
         * Drops the list and reruns the COVID lookup.
         */
        @JvmStatic
        fun onCovidNewsListChanged(resources: Resources, viewModel: HomeTabMainViewModel, application: Application, liveData: MergeableLiveData<*>, list: List<Any>?) =
            onCovidNewsSourceChanged(resources, viewModel, liveData, application, list)

        /**
         * Reparses the timetable setting against the current country and brand, whatever list is
         * passed.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onFirefitTimetableListChanged(resources: Resources, viewModel: HomeTabMainViewModel, application: Application, liveData: MergeableLiveData<*>, list: List<Any>?) =
            viewModel.firefitChanged(resources, application, liveData as MergeableLiveData<Boolean>)

        /**
         * Reloads the booking limit for the current country, not the countryCode argument.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onBookingLimitCountryChanged(viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) =
            viewModel.bookingLimitChanged(liveData as MergeableLiveData<Int>, application)

        /**
         * Recomputes the trainer name, falling back to the resource when the setting is blank.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onMembershipForPtName(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, membership: MembershipModel?) =
            viewModel.ptNameChanged(liveData as MergeableLiveData<String>, resources)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onPtNameChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, countryCode: String?) =
            viewModel.ptNameChanged(liveData as MergeableLiveData<String>, resources)

        /**
         * The same recompute with a different parameter order.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onPtNameListChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, resources: Resources, list: List<Any>?) =
            viewModel.ptNameChanged(liveData as MergeableLiveData<String>, resources)

        /** The carousel's update when any of its sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onCarouselSourceChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, value: Any?) =
            viewModel.carouselChanged(resources, liveData as MergeableLiveData<List<HomeCarouselViewModel>>)

        /**
         * Reruns the whole carousel build rather than just the refer-a-friend banner.
         */
        @JvmStatic
        fun onToggleStateChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, referAFriendAvailable: Boolean?) =
            onCarouselSourceChanged(viewModel, resources, liveData, referAFriendAvailable)

        @JvmStatic
        fun onCarouselCovidFlagChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, surveyActive: Boolean?) =
            onCarouselSourceChanged(viewModel, resources, liveData, surveyActive)

        /**
         * Reruns the carousel build, which waits for the country code itself.
         */
        @JvmStatic
        fun onCarouselSettingChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, countryCode: String?) =
            onCarouselSourceChanged(viewModel, resources, liveData, countryCode)

        /** The marketplace tiles' update when any of their sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onMarketplaceSourceChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, value: Any?) =
            viewModel.marketplaceChanged(resources, liveData as MergeableLiveData<List<MarketplaceTileViewModel>>)

        /**
         * Reruns all marketplace tiles, not only the daily pass tile.
         */
        @JvmStatic
        fun onMarketplaceEnabledChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, dailyPassEnabled: Boolean?) =
            onMarketplaceSourceChanged(viewModel, resources, liveData, dailyPassEnabled)

        @JvmStatic
        fun onMarketplacePtEnabledChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, ptEnabled: Boolean?) =
            onMarketplaceSourceChanged(viewModel, resources, liveData, ptEnabled)

        /** The news tiles' update when any of their sources changes; the value itself is not used. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onNewsSourceChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, value: Any?) =
            viewModel.newsChanged(resources, liveData as MergeableLiveData<List<MarketplaceTileViewModel>>)

        /**
         * Rebuilds every news tile from the current inputs.
         */
        @JvmStatic
        fun onNewsCovidFlagChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, covidNewsShown: Boolean?) =
            onNewsSourceChanged(viewModel, resources, liveData, covidNewsShown)

        @JvmStatic
        fun onNewsAiaChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, aiaOn: Boolean?) =
            onNewsSourceChanged(viewModel, resources, liveData, aiaOn)

        @JvmStatic
        fun onNewsPtNameChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, ptName: String?) =
            onNewsSourceChanged(viewModel, resources, liveData, ptName)

        /**
         * Forwards to the success callback, which lowers the counter and stores the summary.
         */
        @JvmStatic
        fun onBookingSummaryLoaded(viewModel: HomeTabMainViewModel, application: ApplicationClass, response: ApiResponse<*>) =
            viewModel.bookingSummaryLoaded(application, response)

        @JvmStatic
        fun onBookingSummaryError(viewModel: HomeTabMainViewModel, error: VolleyError) =
            viewModel.bookingSummaryFailed(error)

        /**
         * Routes a user change to the news rebuild only, not to the carousel or marketplace.
         */
        @JvmStatic
        fun onUserChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, user: UserModel?) =
            onNewsSourceChanged(viewModel, resources, liveData, user)

        /**
         * A null response is accepted and still lowers the counter.
         */
        @JvmStatic
        fun onBookingLimitsLoaded(viewModel: HomeTabMainViewModel, application: ApplicationClass, response: ApiResponse<*>?) =
            viewModel.bookingLimitsLoaded(application, response)

        @JvmStatic
        fun onBookingLimitsError(viewModel: HomeTabMainViewModel, error: VolleyError) =
            viewModel.updateBookingLimitsFailed(error)

        /**
         * Null when there is no summary, no instructorId or no stored instructor with that id.
         */
        @JvmStatic
        fun mapBookingSummaryToInstructor(application: Application, summary: BookingSummaryModel?): InstructorModel? =
            summary?.instructorId?.let { instructorId ->
                CountryDataStorage.getInstructors(application).firstOrNull { it.id == instructorId }
            }

        /**
         * These four visibility mappers come in complementary pairs, so a view and its placeholder
         * never show together.
         */
        @JvmStatic
        fun toClubViewVisibility(club: ClubModel?): Int = if (club == null) View.GONE else View.VISIBLE

        @JvmStatic
        fun toClubPlaceholderVisibility(club: ClubModel?): Int = if (club == null) View.VISIBLE else View.GONE

        @JvmStatic
        fun toInstructorViewVisibility(instructor: InstructorModel?): Int = if (instructor == null) View.GONE else View.VISIBLE

        @JvmStatic
        fun toInstructorPlaceholderVisibility(instructor: InstructorModel?): Int = if (instructor == null) View.VISIBLE else View.GONE

        /**
         * VISIBLE for any non-empty list, including one with a single banner, which gets no
         * indicator.
         */
        @JvmStatic
        fun toCarouselVisibility(dataset: List<*>): Int = if (dataset.isNotEmpty()) View.VISIBLE else View.GONE

        @JvmStatic
        fun toNewsSectionVisibility(dataset: List<*>): Int = if (dataset.isEmpty()) View.GONE else View.VISIBLE

        /**
         * Null for a null user or a user without a membership.
         */
        @JvmStatic
        fun toMembership(user: UserModel?): MembershipModel? = user?.membership

        /** Whether the membership includes video on demand. */
        @JvmStatic
        fun hasVodAccess(membership: MembershipModel?): Boolean = membership != null && membership.vodAccess

        /**
         * Same empty-means-GONE rule as the news section.
         */
        @JvmStatic
        fun toMarketplaceSectionVisibility(dataset: List<MarketplaceTileViewModel>): Int =
            if (dataset.isEmpty()) View.GONE else View.VISIBLE

        /**
         * Drops the country code and reruns the PT_ENABLED lookup.
         */
        @JvmStatic
        fun onPtEnabledCountryChanged(resources: Resources, viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) =
            onPtEnabledSourceChanged(resources, viewModel, liveData, application, countryCode)

        @JvmStatic
        fun onPtEnabledListChanged(resources: Resources, viewModel: HomeTabMainViewModel, application: Application, liveData: MergeableLiveData<*>, list: List<Any>?) =
            onPtEnabledSourceChanged(resources, viewModel, liveData, application, list)

        /**
         * Recomputes the membership-scoped VOD switch, whatever settings list is passed.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onVodEnabledListChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, settings: List<*>?) =
            viewModel.vodEnabledSettingChanged(liveData as MergeableLiveData<Boolean>)

        /**
         * Also recomputes the VOD switch, ignoring the country code.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onSourceChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, countryCode: String?) =
            viewModel.vodEnabledSettingChanged(liveData as MergeableLiveData<Boolean>)

        /**
         * Recomputes the VOD banner switch, ignoring the membership argument.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onVodBannerMembershipChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, membership: MembershipModel?) =
            viewModel.vodBannerSettingChanged(liveData as MergeableLiveData<Boolean>)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onVodBannerSettingChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, countryCode: String?) =
            viewModel.vodBannerSettingChanged(liveData as MergeableLiveData<Boolean>)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onVodBannerListChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, settings: List<*>?) =
            viewModel.vodBannerSettingChanged(liveData as MergeableLiveData<Boolean>)

        /**
         * Rereads the membership link and nulls it when blank.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onMembershipLinkChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, membership: MembershipModel?) =
            viewModel.membershipLinkChanged(liveData as MergeableLiveData<String?>)

        @JvmStatic
        fun onMarketplaceVodAccessChanged(viewModel: HomeTabMainViewModel, resources: Resources, liveData: MergeableLiveData<*>, vodAccess: Boolean?) =
            onMarketplaceSourceChanged(viewModel, resources, liveData, vodAccess)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onMembershipLinkListChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, list: List<Any>?) =
            viewModel.membershipLinkChanged(liveData as MergeableLiveData<String?>)

        /**
         * Reloads the booking limit for the current country, ignoring the list.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onBookingLimitListChanged(viewModel: HomeTabMainViewModel, liveData: MergeableLiveData<*>, application: Application, list: List<*>?) =
            viewModel.bookingLimitChanged(liveData as MergeableLiveData<Int>, application)

        /**
         * Recomputes the VOD switch after a membership change, ignoring the membership argument
         * itself.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onVodEnabledMembershipChanged(liveData: MergeableLiveData<*>, viewModel: HomeTabMainViewModel, membership: MembershipModel?) =
            viewModel.vodEnabledSettingChanged(liveData as MergeableLiveData<Boolean>)
    }
}
