/*
 * Turns stored user, country, settings and tier data into the LiveData that the profile header
 * binds to. Storage LiveData are the sources. MergeableLiveData outputs combine several of them
 * through the observer objects given to addSource, and the private update methods recompute an
 * output from the current values of all its sources, so the result does not depend on which source
 * fired. The companion's @JvmStatic functions reach those updates and hold the simple mappings;
 * most of them take their value only as a trigger. loadTier is the one network call: it passes 1
 * with _showLoader to o_2.c, and onTierLoaded and onProfileError pass -1.
 */
package com.mimevik.app.model.viewModel

import android.app.AlertDialog
import android.app.Application
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.activity.r
import androidx.emoji2.text.o_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import androidx.navigation.fragment.c_2
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.checkout.CheckoutSwitchObserver
import com.mimevik.app.controller.activity.checkout.CheckoutViewModelObserver
import com.mimevik.app.controller.activity.home.HomeResponseHandler
import com.mimevik.app.controller.dialog.deleteaccountcancelled.DeleteAccountCancelledMapper
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailAltChangeObserver
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailLiveDataObserver
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthLoginForgotPasswordMapper
import com.mimevik.app.controller.fragment.auth.signinsignup.SwitchingLiveDataObserver
import com.mimevik.app.controller.fragment.checkout.CheckoutDataMapper
import com.mimevik.app.controller.fragment.checkout.CheckoutErrorHandler
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.MappingFunction
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.DispatchObserver
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.SessionsListObserver
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainCombinedLiveDataObserver
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainListLiveDataObserver
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainProfileObserver
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabObserver
import com.mimevik.app.controller.fragment.tabhome.searchresults.SearchResultBooleanObserver
import com.mimevik.app.controller.fragment.tabhome.searchresults.SearchResultInstructorObserver
import com.mimevik.app.controller.fragment.tabhome.searchresults.SearchResultMultiObserver
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsObserver
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainObserver
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabObserver
import com.mimevik.app.controller.viewmodelutil.CountryViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.Badge
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.ReactHeaderNotification
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.i18n
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import java.util.Locale

/**
 * The member card at the top of a tab: name, portrait, membership details and tier, the
 * non-member "become a member" toolbar, and the homepage messages under the card.
 */
@Suppress("UNCHECKED_CAST")
open class ProfileHeaderViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Both helpers are created per view model from the same application and resources.
     * settingsRepository also answers the rolling-day lookup in updatePenaltyRollingDays.
     */
    private val settingsRepository = SettingsLiveRepository(application, resources)
    private val countryViewModel = CountryViewModel(application, resources)

    // --- Sources ---
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    /**
     * The mapped LiveData is cast to the type that the class reads it as; the class-wide
     * UNCHECKED_CAST suppression covers this cast and the ones below.
     */
    private val _membership = _user.map(CheckoutDataMapper(12)::apply) as LiveData<MembershipModel?>
    /**
     * Null when there is no user or when the user has no penalty.
     */
    private val _penalty: LiveData<PenaltyModel?> = Transformations.map(_user) { it?.penalty }
    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    private val _settings = LiveStorageDispatcher.mandatoryDataStorage.getSettings(application)
    private val _tier = LiveStorageDispatcher.userStorage.tier.getLiveData(application)
    /**
     * Holds the brand string from resources, set once here. Nothing in this class posts to it
     * again, so nonMemberHeaderText is computed from that one value.
     */
    private val _brand = PostableLiveData<String>().apply { value = resources.getString(R.string.brand) }
    private val _membershipLink = settingsRepository.getLiveStringSettingWithMembership(SettingManager.SETTINGS.MEMBERSHIP_LINK)
    /**
     * Read as a flag: the QR relocation message needs this value to equal true, so null or any
     * other value hides it.
     */
    private val _qrRelocated = countryViewModel.countryLive
    /**
     * The dismissal flags are sources only so that a dismissal triggers a rebuild of the message
     * list. Each dismissible message is then filtered by nullIfDismissed with its own key.
     */
    private val _hasDismissedQrRelocatedMessage =
        LiveStorageDispatcher.userStorage.hasDismissedQrRelocatedMessage.getLiveData(application)
    private val _hasDismissedSingaporeReopeningMessage =
        LiveStorageDispatcher.userStorage.hasDismissedSingaporeReopeningReminderMessage.getLiveData(application)
    private val _hasDismissedSurveyMessage =
        LiveStorageDispatcher.userStorage.hasDismissedSurveyReminderMessage.getLiveData(application)

    /**
     * Only setShowNotificationsAreDisabled writes it, and it has no value before then, so no
     * notification message is built before the first call.
     */
    private val _showNotificationsAreDisabled = PostableLiveData<Boolean>()

    /**
     * onMembershipLinkSettingChanged holds the rule for this flag: a null or blank link gives
     * false. The non-member toolbar waits until the flag is known.
     */
    private val _hasMembershipLink = MergeableLiveData<Boolean>().also { mld ->
        mld.addSource(_membershipLink, CheckoutSwitchObserver(9, mld, this))
    }

    /**
     * The value comes from the settings repository, not from the source that changed, so either a
     * membership change or a settings change triggers a fresh read.
     */
    private val _penaltyRollingDays = MergeableLiveData<Int>().also { mld ->
        mld.addSource(_membership, LoginEmailLiveDataObserver(11, mld, this))
        mld.addSource(_settings, SwitchingLiveDataObserver(8, mld, this))
    }

    // --- ViewState ---
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    private val _requestErrorEvent = SingleLiveEvent<VolleyError>()
    private val _homepageMessageItemClickEvent = SingleLiveEvent<HomepageMessageTypeEnum>()

    val requestErrorEvent: PeekableLiveData<VolleyError> = _requestErrorEvent
    val homepageMessageItemClickEvent: PeekableLiveData<HomepageMessageTypeEnum> = _homepageMessageItemClickEvent

    /**
     * Starts as an empty list so that penaltySectionVisibility and profileContainerElevation have
     * a value before any of the nine merged sources delivers.
     */
    val homepageMessageDataset = MergeableLiveData<List<HomepageMessageViewModel>>().also { mld ->
        mld.value = emptyList()
        mld.addSource(_penalty, HomeTabMainProfileObserver(this, mld, resources, application))
        mld.addSource(_penaltyRollingDays, HomeTabObserver(2, application, resources, this, mld))
        mld.addSource(_membership, SearchResultInstructorObserver(1, application, resources, this, mld))
        mld.addSource(_countryCode, ProfileHeaderObserver(this, mld, resources, application))
        mld.addSource(_qrRelocated, HomeTabMainCombinedLiveDataObserver(this, mld, resources, application))
        mld.addSource(_hasDismissedQrRelocatedMessage, SearchResultMultiObserver(3, application, resources, this, mld))
        mld.addSource(_hasDismissedSingaporeReopeningMessage, HomeTabMainListLiveDataObserver(this, mld, resources, application))
        mld.addSource(_hasDismissedSurveyMessage, SearchResultBooleanObserver(1, application, resources, this, mld))
        mld.addSource(_showNotificationsAreDisabled, MoreTabMainObserver(this, mld, resources, application))
    }

    /**
     * A null or empty list hides the section; any message shows it.
     */
    val penaltySectionVisibility: LiveData<Int> =
        Transformations.map(homepageMessageDataset) { if (it.isNullOrEmpty()) View.GONE else View.VISIBLE }

    // The card is raised over the homepage messages while there are any
    val profileContainerElevation: LiveData<Float> =
        Transformations.map(homepageMessageDataset) {
            // 4 dp is converted by the screen density, so a density of 2.0 gives 8; with no
            // messages the elevation is 0.
            if (it.isNullOrEmpty()) 0f else MESSAGES_ELEVATION_DP * resources.displayMetrics.density
        }

    /**
     * Has no initial value and stays unset until updateToolbarNonMemberVisibility finds both the
     * link flag and the country code.
     */
    val toolbarNonMemberVisibility = MergeableLiveData<Int>().also { mld ->
        mld.addSource(_membership, CheckoutViewModelObserver(10, this, mld))
        mld.addSource(_countryCode, LoginEmailAltChangeObserver(7, this, mld))
        mld.addSource(_hasMembershipLink, PersonalDetailsObserver(this, mld, resources, application))
    }

    /**
     * The profile toolbar is the complement of the non-member one. toolbarProfileVisibilityOf
     * shows the rule: an unset non-member value counts as GONE, so the profile toolbar shows.
     */
    val toolbarProfileVisibility: LiveData<Int> =
        toolbarNonMemberVisibility.map(AuthLoginForgotPasswordMapper(2, this)::apply) as LiveData<Int>

    /**
     * Set once at construction from the open value function, so a subclass changes it by
     * overriding toolbarWithHomeVisibilityValue. Later changes to what that function would return
     * are not picked up.
     */
    val toolbarWithHomeVisibility: PeekableLiveData<Int> =
        PostableLiveData<Int>().apply { value = toolbarWithHomeVisibilityValue() }

    val toolbarWithTitleVisibility: PeekableLiveData<Int> =
        PostableLiveData<Int>().apply { value = toolbarWithTitleVisibilityValue() }

    /**
     * The cast lets the observer typed for Any? write into this String? LiveData.
     */
    val nonMemberViewLink = MergeableLiveData<String?>().also { mld ->
        mld.addSource(_settings, MoreTabObserver(2, application, resources, this, mld as MergeableLiveData<Any?>))
        mld.addSource(_countryCode, ProfileHeaderObserver(resources, this, mld, application))
    }

    val nonMemberHeaderText: LiveData<String> =
        _brand.map(DeleteAccountCancelledMapper(resources, 4)::apply) as LiveData<String>

    /**
     * Null when no user is stored.
     */
    val memberNameText: LiveData<String?> = Transformations.map(_user) { it?.name() }

    /**
     * Re-evaluated on both membership and country changes, because a membership counts only in its
     * own country.
     */
    val memberDetailsText = MergeableLiveData<SpannableString?>().also { mld ->
        mld.addSource(_membership, DispatchObserver(this, application, mld, 3))
        mld.addSource(_countryCode, SessionsListObserver(4, this, mld, application))
    }

    val memberAvatar: LiveData<String?> = Transformations.map(_user) { it?.avatar }

    // Visibility of the tier's progress spinner, shown while the tier loads
    val memberTierProgressProgress: LiveData<Int> =
        Transformations.map(_showLoader) { if ((it ?: 0) > 0) View.VISIBLE else View.GONE }

    val memberCurrentTierText: LiveData<SpannableString?> =
        _tier.map(MappingFunction(7)::apply) as LiveData<SpannableString?>

    /**
     * Lets the manage-notifications dialog be reached later; only setManageNotificationsDialog
     * writes it.
     */
    var mangeNotificationsDialog: AlertDialog? = null
        private set

    /**
     * Exposes the loader count without write access.
     */
    fun getShowLoader(): PeekableLiveData<Int> = _showLoader

    fun setManageNotificationsDialog(dialog: AlertDialog) {
        mangeNotificationsDialog = dialog
    }

    fun setShowNotificationsAreDisabled(disabled: Boolean) {
        // true makes the next rebuild add the enable-notification message unless it was dismissed;
        // false removes it.
        _showNotificationsAreDisabled.value = disabled
    }

    /**
     * Visibility of the member card, given that of the non-member toolbar: one of the two shows.
     */
    open fun toolbarProfileVisibilityCalculation(toolbarNonMemberVisibility: Int): Int =
        if (toolbarNonMemberVisibility == View.VISIBLE) View.GONE else View.VISIBLE

    /**
     * Subclasses override these two values; each is read once, when its toolbar LiveData is
     * created.
     */
    open fun toolbarWithTitleVisibilityValue(): Int = View.GONE

    open fun toolbarWithHomeVisibilityValue(): Int = View.VISIBLE

    /**
     * dismiss picks the message's dismiss action instead of its own action; a message without the
     * chosen action emits nothing.
     */
    fun homepageMessageItemClickAction(position: Int, dismiss: Boolean) {
        // A position past the end, or no dataset yet, makes the click do nothing.
        val message = homepageMessageDataset.peekValue()?.getOrNull(position) ?: return
        // When dismiss is true, a message that is not dismissible gives null, so the click emits
        // nothing.
        val action = if (dismiss) (message as? DismissibleHomepageMessageViewModel)?.dismissActionType else message.actionType
        action?.let { _homepageMessageItemClickEvent.value = it }
    }

    /**
     * The homepage messages in the form the web home page takes; the type is the message type in
     * snake case, e.g. "qr_relocation".
     */
    fun getHeaderNotifications(): MutableList<ReactHeaderNotification> =
        homepageMessageDataset.peekValue().orEmpty().map { message ->
            ReactHeaderNotification(
                message.text,
                message.actionType?.name?.lowercase(Locale.ROOT) ?: "",
                (message as? DismissibleHomepageMessageViewModel)?.dismissActionType != null
            )
        }.toMutableList()

    fun loadTier() {
        val application = getApplication<ApplicationClass>()
        // Without a stored auth header no request is made and the loader is not touched.
        if (WebServiceManager.getAuthHeaderFromStorage(application) == null) {
            return
        }
        // Passes 1 with the loader LiveData to o_2.c. onTierLoaded and onProfileError pass -1, so
        // each request that is sent is matched by one of them.
        o_2.c(_showLoader.value, 1, _showLoader)
        val request = WebServiceManager.getApi().memberService().getMemberTier(
            application,
            HomeResponseHandler(3, this, application),
            CheckoutErrorHandler(this, 2)
        )
        // Tagging the request with name() lets the queue cancel it together with others that carry
        // the same tag.
        request.setTag(name())
        requestQueue.add(request)
    }

    ////////////////////////
    // Child data methods //
    ////////////////////////

    private fun updateHomepageMessages(liveData: MergeableLiveData<*>, resources: Resources, application: Application) {
        val target = liveData as MergeableLiveData<List<HomepageMessageViewModel>>
        // Without a user every message is cleared, even the notification message, which does not
        // otherwise depend on the user.
        val user = _user.peekValue()
        if (user == null) {
            target.value = emptyList()
            return
        }
        // All inputs are peeked at once, so one rebuild sees a consistent snapshot whichever
        // source changed.
        val countryCode = _countryCode.peekValue()
        val membership = user.membership
        val penalty = user.penalty
        // Null until the settings deliver a value; no strike message is built while it is null.
        val rollingDays = _penaltyRollingDays.peekValue()

        // Only members with the flag set to true get the QR message. When it is not dismissed, it
        // comes first in the list.
        val qrRelocation = if (user.isMember() && _qrRelocated.value == true) DismissibleHomepageMessageViewModel(
            "has_dismissed_qr_relocated_message",
            HomepageMessageTypeEnum.DISMISS_QR_RELOCATION,
            resources.getString(R.string.app_news_qr_code_relocated_tile_title),
            null,
            HomepageMessageTypeEnum.QR_RELOCATION
        ).nullIfDismissed(application) else null

        // A null country code lets any membership through; otherwise the codes must match, so a
        // membership with "MY" under country "SG" gives no membership message.
        val membershipIssue = membership?.takeIf { countryCode == null || it.countryCode == countryCode }
            ?.let { membershipIssueText(resources, it) }
            ?.let { HomepageMessageViewModel(it, R.drawable.icon_person, HomepageMessageTypeEnum.MEMBERSHIP_ISSUE) }

        // An active penalty shows its remaining days, and the strikes message below is then
        // suppressed.
        val penaltyActive = if (penalty?.active == true) HomepageMessageViewModel(
            penaltyActiveText(resources, penalty),
            R.drawable.icon_sandglass,
            HomepageMessageTypeEnum.PENALTY_ACTIVE
        ) else null

        val unattended = penalty?.unattended ?: 0
        // Strikes show only when there is no active penalty, at least one unattended class and a
        // known rolling-day count. For example, unattended = 2 gives "2 " followed by the plural
        // text for 2.
        val penaltyStrikes = if (penalty?.active != true && unattended > 0 && rollingDays != null) HomepageMessageViewModel(
            "$unattended " + resources.getQuantityString(
                R.plurals.unattended_classes_the_last_x,
                unattended,
                r.Q0(application, rollingDays)
            ),
            R.drawable.icon_cross_in_circle,
            HomepageMessageTypeEnum.PENALTY_STRIKES
        ) else null

        // Same country test as the Singapore news tile in HomeTabMainViewModel; its country code
        // literal is blank in this build.
        val singaporeReopening = if (countryCode.equals("", true)) DismissibleHomepageMessageViewModel(
            "has_dismissed_singapore_reopening_message",
            HomepageMessageTypeEnum.DISMISS_SINGAPORE_REOPENING_MESSAGE,
            resources.getString(R.string.app_news_singapore_reopening_tile_title),
            null,
            HomepageMessageTypeEnum.SINGAPORE_REOPENING
        ).nullIfDismissed(application) else null

        // Shown only when setShowNotificationsAreDisabled(true) was the last call and the message
        // has not been dismissed.
        val enableNotification = if (_showNotificationsAreDisabled.peekValue() == true) DismissibleHomepageMessageViewModel(
            "has_dismissed_survey_message",
            HomepageMessageTypeEnum.DISMISS_ENABLE_NOTIFICATION,
            resources.getString(R.string.notification_popup_description_text),
            null,
            HomepageMessageTypeEnum.ENABLE_NOTIFICATION
        ).nullIfDismissed(application) else null

        // Messages appear in this fixed order and absent ones are dropped, so a position is valid
        // only for the list it was taken from.
        target.value = listOfNotNull(
            qrRelocation,
            membershipIssue,
            penaltyActive,
            penaltyStrikes,
            singaporeReopening,
            enableNotification
        )
    }

    /**
     * Shown when the user has no membership valid in the current country and a membership link is
     * set to sign up with.
     */
    private fun updateToolbarNonMemberVisibility(target: MergeableLiveData<*>) {
        // An unknown link flag or country code leaves the visibility as it was; both must be known
        // before it is decided.
        val hasMembershipLink = _hasMembershipLink.peekValue() ?: return
        val countryCode = _countryCode.peekValue() ?: return
        val membership = _membership.value
        // Membership "SG" under country "SG" with a link set gives GONE; no membership with a link
        // gives VISIBLE; no link gives GONE in every case.
        val isNonMember = membership == null || membership.countryCode != countryCode
        (target as MergeableLiveData<Int>).value = if (isNonMember && hasMembershipLink) View.VISIBLE else View.GONE
    }

    /**
     * The brand from resources and the peeked country code pick the link; the settings change only
     * triggers the re-read.
     */
    private fun updateNonMemberViewLink(target: MergeableLiveData<*>, resources: Resources, application: Application) {
        (target as MergeableLiveData<String?>).value = SettingManager.getMembershipLink(application, resources.getString(R.string.brand), _countryCode.peekValue())
    }

    /**
     * The membership level in bold over the home club; a user without a membership in the current
     * country reads as a non-member.
     */
    private fun updateMemberDetails(liveData: MergeableLiveData<*>) {
        val target = liveData as MergeableLiveData<SpannableString?>
        val membership = _membership.value
        // No membership, or a membership from another country, shows the non-member status text
        // instead of the details.
        if (membership == null || membership.countryCode != _countryCode.peekValue()) {
            target.value = SpannableString(MembershipModel.Status.NON_MEMBER)
            return
        }
        val level = membership.subscriptionLevel
        // Level "Gold" and club "Central" give "Gold", a line break and "Central", with the first
        // 4 characters in bold. A null level leaves only the club name, without styling.
        target.value = SpannableString(listOfNotNull(level, membership.homeClubName).joinToString("\n")).apply {
            if (level != null) setSpan(StyleSpan(Typeface.BOLD), 0, level.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Reads the setting with membership from the repository, whichever source fired.
     */
    private fun updatePenaltyRollingDays(target: MergeableLiveData<*>) {
        (target as MergeableLiveData<Int>).value = settingsRepository.getIntSettingWithMembership(SettingManager.SETTINGS.PENALTY_ROLLING_DAYS)
    }

    companion object {
        private const val MESSAGES_ELEVATION_DP = 4f

        /**
         * Suspension or ban takes precedence over arrears, so a suspended member who is in arrears
         * gets the reinstate text. Any other status without the arrears flag gives null, and then
         * there is no membership message.
         */
        private fun membershipIssueText(resources: Resources, membership: MembershipModel): String? =
            when {
                membership.status == MembershipModel.Status.MEMBER_STATUS_SUSPENDED ||
                        membership.status == MembershipModel.Status.MEMBER_STATUS_BANNED ->
                    resources.getString(R.string.reinstate_your_membership)
                membership.status == MembershipModel.Status.MEMBER_STATUS_ARREARS || membership.inArrears == true ->
                    resources.getString(R.string.update_your_membership)
                else -> null
            }

        /**
         * A penalty without an end time has no day count, so only its title is shown.
         */
        private fun penaltyActiveText(resources: Resources, penalty: PenaltyModel): String {
            // daysLeft() = 3 gives "3 " followed by the plural form for 3; a negative count gives
            // only the title.
            val days = penalty.daysLeft()
            return if (days < 0) resources.getString(R.string.penalty_dialog_title)
            else "$days " + resources.getQuantityString(R.plurals.remaining_days_of_suspension, days)
        }

        // --- Homepage messages: every source change rebuilds the whole list ---

        @JvmStatic
        fun refreshHomepageMessagesOnPenalty(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, penalty: PenaltyModel?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        /**
         * Like refreshHomepageMessagesOnPenalty, this and the refreshers below take their value
         * only as a trigger; the rebuild reads every source itself.
         */
        @JvmStatic
        fun refreshHomepageMessagesOnRollingDays(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, rollingDays: Int?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun refreshHomepageMessagesOnMembership(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, membership: MembershipModel?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun onPrimaryTextChanged(resources: Resources, viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun onFlagChanged(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, qrRelocated: Boolean?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun refreshHomepageMessagesOnFlag(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, dismissed: Boolean?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun refreshHomepageMessagesOnSingaporeFlag(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, dismissed: Boolean?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun refreshHomepageMessagesOnSurveyFlag(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, dismissed: Boolean?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        @JvmStatic
        fun onMoreTabStateChanged(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, notificationsDisabled: Boolean?) =
            viewModel.updateHomepageMessages(liveData, resources, application)

        // --- Non-member toolbar ---

        @JvmStatic
        fun refreshToolbarNonMemberVisibility(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, membership: MembershipModel?) =
            viewModel.updateToolbarNonMemberVisibility(liveData)

        /**
         * The toolbar refreshers likewise take their value only as a trigger and re-read the link
         * flag, the country and the membership.
         */
        @JvmStatic
        fun refreshToolbarOnCountry(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, countryCode: String?) =
            viewModel.updateToolbarNonMemberVisibility(liveData)

        @JvmStatic
        fun onPersonalDetailsStateChanged(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, hasMembershipLink: Boolean?) =
            viewModel.updateToolbarNonMemberVisibility(liveData)

        @JvmStatic
        fun onMembershipLinkSettingChanged(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<Boolean>, membershipLink: String?) {
            // A null, empty or whitespace-only link gives false.
            liveData.value = !membershipLink.isNullOrBlank()
        }

        /**
         * A null visibility is treated as GONE, which the default calculation turns into VISIBLE
         * for the profile toolbar.
         */
        @JvmStatic
        fun toolbarProfileVisibilityOf(viewModel: ProfileHeaderViewModel, toolbarNonMemberVisibility: Int?): Int =
            viewModel.toolbarProfileVisibilityCalculation(toolbarNonMemberVisibility ?: View.GONE)

        /**
         * Both link refreshers take their value only as a trigger and re-read the brand and the
         * country code.
         */
        @JvmStatic
        fun refreshNonMemberViewLinkOnSettings(resources: Resources, viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, application: Application, settings: List<*>?) =
            viewModel.updateNonMemberViewLink(liveData, resources, application)

        @JvmStatic
        fun onSecondaryTextChanged(resources: Resources, viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) =
            viewModel.updateNonMemberViewLink(liveData, resources, application)

        /**
         * "Become a <brand name> member", with the brand's own name when one is defined for it.
         */
        @JvmStatic
        fun nonMemberHeaderTextOf(resources: Resources, brand: String?): String =
            resources.getString(
                R.string.become_a_member_x,
                i18n(resources, "brandname_$brand", resources.getString(R.string.brandname))
            )

        // --- Member card ---

        @JvmStatic
        fun membershipOf(user: UserModel?): MembershipModel? = user?.membership

        /**
         * Both member-detail refreshers take their value only as a trigger; updateMemberDetails
         * reads the membership and the country itself.
         */
        @JvmStatic
        fun refreshMemberDetailsOnMembership(viewModel: ProfileHeaderViewModel, application: Application, liveData: MergeableLiveData<*>, membership: MembershipModel?) =
            viewModel.updateMemberDetails(liveData)

        @JvmStatic
        fun refreshMemberDetailsOnCountry(viewModel: ProfileHeaderViewModel, application: Application, liveData: MergeableLiveData<*>, countryCode: String?) =
            viewModel.updateMemberDetails(liveData)

        /**
         * Both rolling-day refreshers take their value only as a trigger and read the setting
         * anew.
         */
        @JvmStatic
        fun refreshPenaltyRollingDaysOnMembership(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, membership: MembershipModel?) =
            viewModel.updatePenaltyRollingDays(liveData)

        @JvmStatic
        fun refreshPenaltyRollingDaysOnSettings(liveData: MergeableLiveData<*>, viewModel: ProfileHeaderViewModel, settings: List<*>?) =
            viewModel.updatePenaltyRollingDays(liveData)

        // --- Tier ---

        @JvmStatic
        fun currentTierTextOf(gamification: GamificationModel?): SpannableString? =
            gamification?.tier?.name?.let { SpannableString(it) }

        /**
         * The level of the member's tier (its order), null without a tier.
         */
        @JvmStatic
        fun mapGamificationToLevel(gamification: GamificationModel?): Int? = gamification?.tier?.order

        /**
         * The badges of the given achievements, in their order; achievements without a badge are
         * left out.
         */
        @JvmStatic
        fun mapListToBadges(achievements: List<*>?): List<Badge> =
            achievements.orEmpty().mapNotNull { (it as? AchievementProgressModel)?.achievement?.badge }

        /**
         * Stores the tier under "tier", which the tier texts follow; a response without data
         * clears it.
         */
        @JvmStatic
        fun onTierLoaded(viewModel: ProfileHeaderViewModel, application: ApplicationClass, response: ApiResponse<*>?) {
            // Passes -1 where loadTier passed 1, before the response data is handled.
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            c_2.w(application, response?.data, "tier")
        }

        @JvmStatic
        fun onProfileError(viewModel: ProfileHeaderViewModel, error: VolleyError?) {
            // Passes the same -1 as onTierLoaded, so a failed tier request is matched as well; a
            // null error emits no event.
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            error?.let { viewModel._requestErrorEvent.value = it }
        }
    }
}
