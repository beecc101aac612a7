/*
 * Shows one fitness class in detail and drives its booking, waitlist, save, cancel and
 * instructor-rating actions. The class comes either as a serialized argument or as an id plus
 * country code that fetchClassDetails loads. Every model change goes through setModel, which
 * clears and re-arms the main-thread timers that call autoRefresh when a booking, waitlist or
 * attendance window opens or closes. renderClassDetails rebuilds the whole screen from classModel,
 * while refreshActionArea redraws only the buttons and disclaimers during a running request.
 * Updates to the same class arrive through the local "classLoaded" broadcast, which this fragment
 * both sends and receives, and the mutable fields below are shared with every listener object that
 * is handed this fragment.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.controller.fragment.other.classdetails.ClassCancelSuccessListener as CancelSuccessListener
import com.mimevik.app.controller.fragment.other.classdetails.ClassLoadResponseListener as ClassLoadedListener
import com.mimevik.app.controller.fragment.other.classdetails.LoadBookingErrorListener as ClassLoadErrorListener
import app.referral.ReferralShareHandler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.r
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.android.volley.Request
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.InstructorAdapter
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.controller.dialog.LateBookingDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.checkout.ActivityResultDispatcher
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.manager.ClubManager
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.BookingLimitModel
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClassModel.ClassStatus.*
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.RatingModel
import com.mimevik.app.model.findLimitForBooking
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.CenteredImageSpan
import com.mimevik.app.ui.CompactInstructorView
import com.mimevik.app.ui.ClassStatusButtons
import com.mimevik.app.ui.ClassStatusTag
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.ButtonCountdownTimer
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import com.instacart.library.truetime.TrueTime
import com.google.android.play.core.review.ReviewInfo
import overlay.OverlayController
import session.ScreenSession
import storage.StorageProvider
import java.util.Date
import kotlin.jvm.internal.k_2

/**
 * Screen fragment whose state lives in public mutable fields. Each listener and callback object it
 * creates is passed this fragment, so the flags below are the shared state between the request
 * flows and the render methods.
 */
class ClassDetailsFragment : BackableNamedFragment() {

    companion object {
        const val DEFAULT_INT = 0

        /**
         * Builds the fragment from an id and a country code only. onCreate also accepts a
         * serialized "class" argument and prefers it over these two keys, but this factory never
         * sets that argument.
         */
        fun newInstance(classId: Int, countryCode: String): ClassDetailsFragment {
            val fragment = ClassDetailsFragment()
            val args = Bundle().apply {
                putInt("classId", classId)
                putString("classCountryCode", countryCode)
            }
            fragment.arguments = args

            return fragment
        }

        /**
         * Pushes the branded refer-a-friend texts into the current view and serves as the observer
         * body for referAFriendBrandedText. When the view is gone, every lookup yields null and
         * nothing changes.
         */
        fun bindReferAFriend(fragment: ClassDetailsFragment, brandedText: ClassDetailsViewModel.ReferAFriendBrandedText) {
            val view = fragment.view
            view?.findViewById<TextView?>(R.id.referAFriendTitle)?.text = brandedText.referAFriendTitle
            view?.findViewById<AnimatedButton?>(R.id.referralButton)?.text = brandedText.referralButtonText
            view?.findViewById<TextView?>(R.id.referralDisclaimerText)?.let { disclaimerView ->
                val disclaimer = SpannableString(brandedText.rulesDisclaimerText)
                UiUtils.makeLinkClickable(
                    disclaimer,
                    brandedText.rulesDisclaimerTextClickablePart,
                    view?.findViewById<TextView?>(R.id.referralDisclaimerText)
                ) { }
                disclaimerView.text = disclaimer
            }
        }
    }

    /**
     * performBookingAction checks this value. Only when it is 0 does a booking attempt put the
     * screen into its loading state, so later attempts keep the state the first one set.
     */
    var retryCount = 0
    var overlayController: OverlayController? = null
    /**
     * One-shot request read by showRateDialogIfNeeded, which clears it before showing anything.
     * The instructor list sets it when a rate action is tapped.
     */
    var shouldShowRateDialog = false
    var classId: Int? = null
    var classCountryCode: String? = null
    /**
     * When true, onResume refetches instead of rendering the cached model. A matching classLoaded
     * broadcast clears it.
     */
    var needsReload = false
    /**
     * Countdown started by the try-again button. While it runs, enableActions leaves
     * pull-to-refresh disabled.
     */
    var loadingAnimation: ButtonCountdownTimer? = null
    /**
     * Set once a booking action starts. The sticky button and the book, save and waitlist
     * disclaimers read it to show their loading form.
     */
    var isLoading = false
    /**
     * Passed to the price button and read by the book disclaimers to pick the reserving wording.
     * onClassUnavailable clears it.
     */
    var isReserving = false
    var viewModel: ClassDetailsViewModel? = null
    val screenSession = ScreenSession(1)
    val analyticsScreen = Analytics.Screen.CLASS_DETAILS
    val maxRetryCount = 5
    /**
     * Main-thread handler that holds the autoRefresh timers armed by scheduleStatusChanges.
     * setModel, onResume and onDestroy remove everything posted to it, so anything else posted
     * here would be dropped along with the timers.
     */
    val handler = Handler(Looper.getMainLooper())
    var classModel: ClassModel? = null

    /**
     * Set by InAppReviewCompleteListener once a review flow request succeeds.
     */
    lateinit var reviewInfo: ReviewInfo

    /**
     * Applies a class pushed through the local "classLoaded" broadcast, including those this
     * fragment sends itself. It acts only when the id and country code both match the class
     * already shown, so updates for other classes, or any update arriving with no current model,
     * are ignored. It swaps the model and re-arms the timers but does not render; the next render
     * or resume shows the change.
     */
    val classLoadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.extras?.let { bundle ->
                val updatedClass = UiUtils.getSerializableCompat(bundle, "class", ClassModel::class.java)

                updatedClass?.let { classModel ->
                    this@ClassDetailsFragment.classModel?.let { currentClass ->
                        if (currentClass.id == classModel.id &&
                            currentClass.countryCode == classModel.countryCode) {
                            setModel(classModel)
                            needsReload = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the shared booking flow with the free-booking request reference and its start and
     * completion listeners. The error listener receives the event name "bookForFree".
     */
    fun bookForFree() {
        val classApi = WebServiceManager.instance.classApi
        performBookingAction(BookForFreeReference(classApi), "bookForFree", BookForFreeTryListener(this), BookForFreeCompletedListener(this))
    }

    /**
     * Unattended count from the stored user's penalty. It is 0 when there is no user or no penalty
     * data.
     */
    fun getUnattendedCount(): Int {
        return StorageProvider.userStorage.getUser(context)?.penalty?.unattended ?: 0
    }

    /**
     * Adds the rating to the local booking, broadcasts the updated model so that other screens and
     * this fragment's own receiver see it, then re-renders so the instructor list shows the
     * instructor as rated. If the model has no booking, the add is skipped, but the broadcast and
     * render still run.
     */
    fun onRatingSubmitted(instructorId: Int, rating: Int, comment: String?) {
        classModel?.let { model ->
            model.booking?.ratings?.add(RatingModel(instructorId, rating, comment))
            sendClassBroadcast(model, "classLoaded")
            renderClassDetails()
        }
    }

    /**
     * Sends an instructor rating for the current booking. A null rating, a missing booking id or
     * country code, or a host that is not a ParentAppCompatActivity all return before the loading
     * bar or the queue is touched. The success listener receives the dialog, the callback and the
     * sent values. Failures go to ClassDetailsErrorListener.
     */
    fun submitRating(rating: Int?, comment: String, dialog: InstructorRatingDialog, onRated: (Int, Int, String) -> Unit) {
        if (rating == null) return
        val bookingId = classModel?.booking?.id?.toInt() ?: return
        val countryCode = classModel?.countryCode() ?: return
        val activity = activity as? ParentAppCompatActivity ?: return

        view?.findViewById<LoadingBar?>(R.id.loading)?.incrementLoading()
        val requestQueue = activity.getRequestQueue()
        val request = WebServiceManager.instance.ratingApi.rateInstructor(
            activity,
            rating,
            bookingId,
            countryCode,
            comment,
            ConfirmDialogSuccessListener(this, dialog, onRated, rating, bookingId, comment),
            ClassDetailsErrorListener(this, activity)
        )
        // Tagging with the screen name lets every request from this screen be cancelled together
        // through Volley's cancelAll with the same tag.
        request.setTag(name())
        requestQueue.add(request)
    }

    /**
     * Users without an account are redirected to sign-up with the class-details title. Otherwise
     * the BrireNex screen opens for the current class id, and nothing happens if no model is
     * loaded.
     */
    fun openBrireNex() {
        if (NoAccountManager.hasNoAccount(this)) {
            NoAccountManager.redirectWithTitleResource(this, R.string.class_details, true)
        } else {
            classModel?.id?.let { id ->
                startFragment(
                    BrireNexMainFragment.newInstance(id.toInt()),
                    FragmentHistoryManager.Animate.FORWARD
                )
            }
        }
    }

    /**
     * Timer target for scheduleStatusChanges. It logs the TrueTime clock next to the phone clock,
     * using the failure result in place of server time if TrueTime throws. It then re-renders from
     * the cached model without any request, so a changed status comes only from what the model's
     * status and window checks return at that moment.
     */
    fun autoRefresh() {
        val serverTime: Any = try {
            TrueTime.now()
        } catch (e: Exception) {
            Result.failure<Date>(e)
        }
        val phoneTime = Date()
        logInfo("auto refreshed at trueTime: {Server time: $serverTime} {Phone time: $phoneTime}")
        refreshWithTransition()
    }

    /**
     * Entry point for booking. A user without an account is redirected instead. With no model
     * loaded, it fetches the class and books nothing. Otherwise BookClassAction runs at once, or
     * only after the user confirms a LateBookingDialog when shouldShowLateBookingPopup holds.
     * Dismissing that dialog tracks the screen again.
     */
    fun book() {
        if (NoAccountManager.hasNoAccount(this)) {
            NoAccountManager.redirectWithTitleResource(this, R.string.class_details, true)
        } else {
            val model = classModel
            if (model != null) {
                val bookAction = BookClassAction(this, model)
                activity?.let { activity ->
                    if (shouldShowLateBookingPopup(model)) {
                        LateBookingDialog(
                            activity,
                            getLateBookingMessage(activity),
                            { bookAction() },
                            { trackScreen() }
                        ).show()
                    } else {
                        bookAction()
                    }
                }
            } else {
                fetchClassDetails(null)
            }
        }
    }

    /**
     * All four conditions must hold: the class is inside its bookable window, it is not fully
     * reserved (a null value counts as not reserved), the user is not penalised, and the daily
     * booking limit is not reached. The free and priced book buttons use this value to decide
     * whether they are enabled.
     */
    fun canBook(model: ClassModel): Boolean {
        return model.isInBookableWindow() && model.isFullyReserved != true && !isPenalised() && !hasReachedBookingLimit()
    }

    /**
     * Builds the late-booking warning from the club's PENALTY_BOOKING_CANCEL_TIME setting. It
     * falls back to 120 when there is no context, no current model, or no club value. The setting
     * is read from this fragment's classModel; the activity argument is used only for formatting.
     */
    fun getLateBookingMessage(activity: android.app.Activity): String {
        val context = context
        var lateBookingDelay = 120
        if (context != null) {
            classModel?.let { model ->
                lateBookingDelay = SettingManager.getClubSettingInt(
                    context,
                    SettingManager.SETTINGS.PENALTY_BOOKING_CANCEL_TIME,
                    model.club(context),
                    120
                )
            }
        }
        return getString(R.string.classes_late_booking_might_incur_penalty, r.S0(activity, lateBookingDelay))
    }

    /**
     * Shared request flow for booking actions. It returns silently unless the host is a
     * HomeActivity and a model is loaded. apiCall builds the Volley request from the activity, the
     * model and the two listeners, and the request is queued on every call, retries included.
     * onStart runs only on the first attempt.
     */
    fun performBookingAction(
        apiCall: (HomeActivity, ClassModel, BookClassSuccessListener, BookingErrorListener) -> Request<*>,
        eventName: String,
        onStart: (ClassModel) -> Unit,
        onSuccess: (ClassModel) -> Unit
    ) {
        val activity = activity as? HomeActivity ?: return
        val model = classModel ?: return

        // Only the first attempt updates the screen, retries keep the loading state
        if (retryCount == 0) {
            view?.findViewById<LoadingBar?>(R.id.loading)?.incrementLoading()
            resetRefreshState()
            isLoading = true
            // The action area is redrawn after isLoading is set, so the buttons and disclaimers
            // are drawn in their loading form. Actions are disabled after that redraw.
            refreshActionArea(activity, model)
            disableActions()
            onStart(model)
        }
        activity.getRequestQueue().add(
            apiCall(
                activity,
                model,
                BookClassSuccessListener(this, activity, model, onSuccess),
                BookingErrorListener(this, eventName, activity, model)
            )
        )
    }

    /**
     * Re-renders under a 250 ms AutoTransition on both the sticky and non-sticky containers, so
     * that visibility changes made by renderClassDetails animate. beginDelayedTransition must be
     * called before the changes it animates, which is why it comes before the render. It does
     * nothing when the fragment is not resumed.
     */
    fun refreshWithTransition() {
        if (isResumed) {
            view?.findViewById<LinearLayout?>(R.id.stickyContainer)?.let { layout ->
                val transition = AutoTransition()
                transition.duration = 250L
                TransitionManager.beginDelayedTransition(layout, transition)
            }
            view?.findViewById<LinearLayout?>(R.id.nonStickyContainer)?.let { layout ->
                val transition = AutoTransition()
                transition.duration = 250L
                TransitionManager.beginDelayedTransition(layout, transition)
            }
            renderClassDetails()
        }
    }

    /**
     * Cancels a booking through the given API call. It returns without a ParentAppCompatActivity
     * host; otherwise it shows loading and disables actions before queuing the request. The
     * success listener gets onSuccess and eventName, so each caller decides what happens after the
     * cancel, such as leaving the screen or refetching.
     */
    fun cancelBooking(
        bookingId: Int,
        apiCall: (ParentAppCompatActivity, Int, CancelSuccessListener, ClassCancelSwitchErrorListener) -> JsonGsonRequest<*>,
        eventName: String,
        onSuccess: () -> Unit
    ) {
        val activity = activity as? ParentAppCompatActivity ?: return
        view?.findViewById<LoadingBar?>(R.id.loading)?.incrementLoading()
        disableActions()
        val requestQueue = activity.getRequestQueue()
        val request = apiCall(
            activity,
            bookingId,
            CancelSuccessListener(this, onSuccess, eventName),
            ClassCancelSwitchErrorListener(this, activity)
        )
        request.setTag(name())
        requestQueue.add(request)
    }

    /**
     * Arms one-shot autoRefresh timers for the next moments at which the shown status can change:
     * the bookable window opening or closing for book and save states, the waitlist window when
     * waitlistable, and the attendance window when booked. A delay of 0 or less means the moment
     * has passed, and it is skipped. For example, willBeBookableIn returning 90000 re-renders
     * after 90 seconds. Callers clear older timers first, through setModel or in onResume.
     */
    fun scheduleStatusChanges(model: ClassModel) {
        when (model.status(isMembershipBlocked())) {
            BOOK_FOR_PRICE_OR_UPGRADE, BOOK_FOR_FREE, SAVEABLE -> {
                val bookableIn = model.willBeBookableIn()
                if (bookableIn > 0L) {
                    handler.postDelayed({ autoRefresh() }, bookableIn)
                }
                val noLongerBookableIn = model.willNoLongerBeBookableIn()
                if (noLongerBookableIn > 0L) {
                    handler.postDelayed({ autoRefresh() }, noLongerBookableIn)
                }
            }
            WAITLISTABLE -> {
                val waitlistableIn = model.willBeWaitlistableIn()
                if (waitlistableIn > 0L) {
                    handler.postDelayed({ autoRefresh() }, waitlistableIn)
                }
                val noLongerWaitlistableIn = model.willNoLongerBeWaitlistableIn()
                if (noLongerWaitlistableIn > 0L) {
                    handler.postDelayed({ autoRefresh() }, noLongerWaitlistableIn)
                }
            }
            BOOKED -> {
                model.booking?.let { booking ->
                    val attendableIn = booking.willBeAttendableIn()
                    if (attendableIn > 0L) {
                        handler.postDelayed({ autoRefresh() }, attendableIn)
                    }
                    val noLongerAttendableIn = booking.willNoLongerBeAttendableIn()
                    if (noLongerAttendableIn > 0L) {
                        handler.postDelayed({ autoRefresh() }, noLongerAttendableIn)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shows rating dialogs for a booked class, one instructor at a time. The flag is cleared
     * first, so a second call before the user acts does nothing. The flag is also cleared when
     * there is no activity, the class is not booked, or no instructor is left unrated.
     */
    fun showRateDialogIfNeeded() {
        if (shouldShowRateDialog) {
            shouldShowRateDialog = false
            val activity = activity ?: return
            val model = classModel
            if (model != null && model.isBooked()) {
                // One iterator is shared by the first dialog and every later one, so each unrated
                // instructor is offered once. With instructors A, B and C, A's dialog opens now.
                // When its callback fires, the rating is recorded and B's dialog opens, then C's.
                // After that the iterator is empty and the chain ends.
                val iterator = model.getUnratedInstructorList().iterator()
                if (iterator.hasNext()) {
                    val instructor = iterator.next()
                    // Declared lateinit and assigned afterwards, so the lambda can refer to itself
                    // when it hands the next step to TrainerRatingCallback.
                    lateinit var rateNextInstructor: () -> Unit
                    rateNextInstructor = {
                        if (iterator.hasNext()) {
                            InstructorRatingDialog(
                                activity,
                                iterator.next(),
                                TrainerRatingCallback(activity, this) { instructorId, bookingId, type -> onRatingSubmitted(instructorId, bookingId, type); rateNextInstructor() },
                                { trackScreen() }
                            ).show()
                        }
                    }
                    InstructorRatingDialog(
                        activity,
                        instructor,
                        TrainerRatingCallback(activity, this) { instructorId, bookingId, type -> onRatingSubmitted(instructorId, bookingId, type); rateNextInstructor() },
                        { trackScreen() }
                    ).show()
                }
            }
        }
    }

    /**
     * Returns silently when the host is not a ParentAppCompatActivity, the class has no club id,
     * or fromClubId finds no club for that id.
     */
    fun openClub() {
        val activity = activity as? ParentAppCompatActivity ?: return
        val clubId = classModel?.club?.id ?: return
        val club = ClubModel.fromClubId(activity, clubId.toInt()) ?: return
        ClubManager.showClub(activity, activity.getRequestQueue(), club, true)
    }

    /**
     * Reads the list stored under "booking_limits" and returns the entry that findLimitForBooking
     * picks for the current class. The TypeToken carries the generic List type needed to
     * deserialize it. A read failure is printed and treated as no limits. Missing context or a
     * missing model also gives null.
     */
    fun getBookingLimit(): BookingLimitModel? {
        val context = context ?: return null
        val model = classModel ?: return null
        val limits = try {
            val type = object : TypeToken<List<BookingLimitModel>>() {}.type
            StorageProvider.get(context, "booking_limits", type) as? List<BookingLimitModel>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return limits?.findLimitForBooking(context, model)
    }

    /**
     * A missing limit or a null reachedLimit counts as not reached.
     */
    fun hasReachedBookingLimit(): Boolean {
        return getBookingLimit()?.reachedLimit ?: false
    }

    /**
     * Returns the first non-null disclaimer in a fixed priority: primaryText, then the daily
     * booking-limit message when the limit is reached and the class is hardbookable, then
     * secondaryText, then tertiaryText, and finally defaultText. A limit of 3.0 puts "3 " into the
     * message; with no limit value, nothing is inserted before the rest of the string.
     */
    fun resolveDisclaimerText(
        classModel: ClassModel,
        defaultText: String?,
        primaryText: (ClassModel) -> String?,
        secondaryText: (ClassModel) -> String?,
        tertiaryText: (ClassModel) -> String?
    ): String? {
        primaryText(classModel)?.let { return it }
        if (hasReachedBookingLimit() && classModel.isHardbookable) {
            val limit = getBookingLimit()?.limit?.let { "${it.toInt()} " } ?: ""
            return getString(R.string.you_reached_your_maximum_of_x_bookings_per_day, limit)
        }
        secondaryText(classModel)?.let { return it }
        tertiaryText(classModel)?.let { return it }
        return defaultText
    }

    // A class that is no longer bookable, waitlistable or saveable has no reservation in progress.
    fun onClassUnavailable() {
        isReserving = false
    }

    /**
     * Returns every optional section to hidden. renderClassDetails calls this first, so each
     * render shows only what its own checks turn on. The capacity container and the toolbar are
     * not reset here.
     */
    fun hideAllSections() {
        view?.findViewById<LinearLayout?>(R.id.infoLayout)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.clubLayout)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.actionLayout)?.visibility = View.GONE
        view?.findViewById<ClassStatusButtons?>(R.id.statusButton)?.hide()
        view?.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)?.hide()
        view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.hide()
        view?.findViewById<MembershipUpgradeButton?>(R.id.upgradeMembershipButton)?.hide()
        view?.findViewById<View?>(R.id.colorStrip)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.descriptionContainer)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.stickyInfoDisclaimer)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.infoDisclaimer)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.noteLayout)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.notFound)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.referralContainer)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.waitlistSpotContainer)?.visibility = View.GONE
        view?.findViewById<LinearLayout?>(R.id.purchaseDetailsContainer)?.visibility = View.GONE
    }

    /**
     * Hides the transient error row inside both button sets, undoing showTransientError before a
     * new fetch or booking attempt.
     */
    fun resetRefreshState() {
        view?.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)
            ?.findViewById<LinearLayout?>(R.id.transientErrorContainer)
            ?.visibility = View.GONE
        view?.findViewById<ClassStatusButtons?>(R.id.statusButton)
            ?.findViewById<LinearLayout?>(R.id.transientErrorContainer)
            ?.visibility = View.GONE
    }

    /**
     * The comparison with true makes a missing user count as not blocked; isPenalised below works
     * the same way.
     */
    fun isMembershipBlocked(): Boolean {
        return StorageProvider.userStorage.getUser(context)?.isMembershipBlocked() == true
    }

    fun isPenalised(): Boolean {
        return StorageProvider.userStorage.getUser(context)?.isPenalised() == true
    }

    /**
     * Reloads the class from the server. It needs the id and country code set in onCreate and a
     * HomeActivity host, and returns without them. pendingError is passed to both the loaded and
     * the error listener.
     */
    fun fetchClassDetails(pendingError: VolleyUtil.ApiErrorViewModel?) {
        // Classes in a final state are not reloaded
        when (classModel?.status(isMembershipBlocked())) {
            // A null model gives a null status, which falls through to the fetch.
            CANCELLED, REFUND_FAILURE, REFUND_PENDING, REFUND_SUCCESS, BOOK_AGAIN -> return
            else -> {
            }
        }
        val activity = activity as? HomeActivity ?: return
        val classId = classId ?: return
        val countryCode = classCountryCode ?: return

        view?.findViewById<LoadingBar?>(R.id.loading)?.incrementLoading()
        // The model is cleared before the request, which also removes pending autoRefresh timers.
        // Until the loaded listener sets a new model, any render shows only the not-found section.
        setModel(null)
        disableActions()
        val requestQueue = activity.getRequestQueue()
        val request = WebServiceManager.instance.classApi.fetchClass(
            activity,
            classId,
            countryCode,
            ClassLoadedListener(activity, this, pendingError),
            ClassLoadErrorListener(activity, this, pendingError)
        )
        request.setTag(name())
        requestQueue.add(request)
    }

    /**
     * Blocks pull-to-refresh, both button sets and the calendar button while a request runs.
     * enableActions undoes this.
     */
    fun disableActions() {
        view?.findViewById<SwipeRefreshLayout?>(R.id.pullToRefresh)?.isEnabled = false
        view?.findViewById<ClassStatusButtons?>(R.id.statusButton)?.disableButtons()
        view?.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)?.disableButtons()
        view?.findViewById<AnimatedButton?>(R.id.addToCalendarLayout)?.isEnabled = false
    }

    /**
     * Logs the error with the class id prefixed and the serialized model attached. If serializing
     * throws, the entry is still sent, with empty extras. logInfo below follows the same pattern.
     */
    fun logError(message: String, e: Exception) {
        val tag = name()
        val details = "classId: ${classModel?.id} $message"
        val extras = try {
            mapOf("class" to DeserializerImpl.toJson(classModel))
        } catch (e2: Exception) {
            e2.printStackTrace()
            emptyMap()
        }
        LogManager.errorWithThrowable(tag, details, e, extras)
    }

    fun logInfo(message: String) {
        val tag = name()
        val details = "classId: ${classModel?.id} $message"
        val extras = try {
            mapOf("class" to DeserializerImpl.toJson(classModel))
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
        LogManager.info(tag, details, true, extras)
    }

    /**
     * Does nothing without a loaded model or an activity. The event carries the model's analytics
     * parameters.
     */
    fun trackEvent(eventName: String) {
        val model = classModel ?: return
        activity?.let { activity ->
            k_2.b1(activity, eventName, model.analytics(activity))
        }
    }

    /**
     * Sends the intent locally under the given action. With a null model, the intent has no
     * extras, and classLoadedReceiver ignores it. Returns without an activity.
     */
    fun sendClassBroadcast(model: ClassModel?, action: String) {
        val activity = activity ?: return
        val broadcastManager = LocalBroadcastManager.getInstance(activity)
        val intent = Intent(action)
        if (model != null) {
            intent.putExtra("class", model)
        }
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * The single point where classModel changes outside rendering. Clearing the handler drops
     * every timer armed for the previous model before new ones are armed, so an old timer never
     * fires for a different class. A null model leaves no timers.
     */
    fun setModel(newModel: ClassModel?) {
        classModel = newModel
        handler.removeCallbacksAndMessages(null)
        newModel?.let { scheduleStatusChanges(it) }
    }

    /**
     * True only for a BOOK_FOR_FREE class that is inside the cancel-penalty window. The club
     * setting is in minutes and is converted to milliseconds: the default 120 becomes 120 * 60 *
     * 1000 = 7,200,000 ms. The setting comes from the current classModel's club, while the status
     * and window come from the argument.
     */
    fun shouldShowLateBookingPopup(model: ClassModel): Boolean {
        val isBookForFree = model.status(isMembershipBlocked()) == BOOK_FOR_FREE
        val context = context
        var lateBookingDelay = 120
        if (context != null) {
            classModel?.let { currentModel ->
                lateBookingDelay = SettingManager.getClubSettingInt(
                    context,
                    SettingManager.SETTINGS.PENALTY_BOOKING_CANCEL_TIME,
                    currentModel.club(context),
                    120
                )
            }
        }
        val isInPenaltyWindow = model.isInCancelPenaltyWindow(lateBookingDelay * 60 * 1000)
        return isBookForFree && isInPenaltyWindow
    }

    /**
     * Confirms before cancelling. Softbookings use fixed texts and leave the screen after the
     * cancel. Other bookings take their message from cancellationData and refetch the class
     * afterwards so the new state shows.
     */
    fun showCancellationDialog(cancellationData: CancellationDataModel) {
        val activity = activity ?: return
        val model = classModel ?: return

        val title: String
        val message: String
        val confirmText: String
        val onCancelled: () -> Unit
        if (model.isSoftbookable) {
            title = getString(R.string.cancel_softbooking)
            message = getString(R.string.softbooking_cancel_confirmation)
            confirmText = getString(R.string.yes_cancel_my_softbooking)
            onCancelled = { activity.onBackPressedDispatcher.onBackPressed() }
        } else {
            title = getString(R.string.cancel_booking)
            message = cancellationData.getMessage(activity, model)
            confirmText = getString(R.string.yes_cancel_my_booking)
            onCancelled = { fetchClassDetails(null) }
        }
        CancelBookingDialog(
            activity,
            title,
            message,
            confirmText,
            {
                // The booking id is read when the user confirms, not when the dialog opens. A
                // model replaced in between decides what is cancelled, and with no booking nothing
                // is sent.
                classModel?.booking?.id?.let { bookingId ->
                    val bookingApi = WebServiceManager.instance.booking
                    cancelBooking(bookingId.toInt(), bookingApi::cancel, "class_cancelled", onCancelled)
                }
            },
            { trackScreen() }
        ).show()
    }

    /**
     * Shows the same error on both button sets. A null error shows nothing and leaves any earlier
     * error visible.
     */
    fun showTransientError(error: VolleyUtil.ApiErrorViewModel?) {
        error?.let { view?.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)?.showTransientError(it) }
        error?.let { view?.findViewById<ClassStatusButtons?>(R.id.statusButton)?.showTransientError(it) }
    }

    override val analyticsName: Analytics.Screen get() {
        return analyticsScreen
    }

    /**
     * Counterpart of disableActions. Pull-to-refresh stays off while the try-again countdown is
     * still running.
     */
    fun enableActions() {
        if (loadingAnimation?.running != true) {
            view?.findViewById<SwipeRefreshLayout?>(R.id.pullToRefresh)?.isEnabled = true
        }
        view?.findViewById<ClassStatusButtons?>(R.id.statusButton)?.restoreButtons()
        view?.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)?.restoreButtons()
        view?.findViewById<AnimatedButton?>(R.id.addToCalendarLayout)?.isEnabled = true
    }

    /**
     * Redraws only the buttons and disclaimers, leaving the rest of the screen as it is, which
     * suits updates during a request. The rate-dialog check is posted to stickyContainer so it
     * runs after the current layout pass. Nothing happens unless the fragment is resumed.
     */
    fun refreshActionArea(activity: HomeActivity, model: ClassModel) {
        if (isResumed) {
            renderActionButtons(activity, model)
            renderStatusDisclaimers(activity, model)
            view?.findViewById<LinearLayout?>(R.id.stickyContainer)
                ?.post { showRateDialogIfNeeded() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Activity Result API requires launchers to be registered before the fragment starts,
        // which is why this happens during creation. Results from this launcher are forwarded to
        // ActivityResultDispatcher.
        displayErrorMessageActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            ActivityResultDispatcher(this@ClassDetailsFragment, 1)
                .onActivityResult(result)
        }
        // The result of this launcher is not used
        pendingActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { _ -> }

        // A serialized "class" argument takes priority. It sets the model, which arms its timers,
        // and supplies the id and country code, so the separate keys are then not read.
        val receivedClass = arguments?.let { UiUtils.getSerializableCompat(it, "class", ClassModel::class.java) }
        if (receivedClass != null) {
            setModel(receivedClass)
            classId = receivedClass.id
            classCountryCode = receivedClass.countryCode
        } else {
            // -42 is the getInt default here and is compared back, so an absent key leaves classId
            // null.
            arguments?.getInt("classId", -42) ?.let { id ->
                if (id != -42) classId = id
            }
            arguments?.getString("classCountryCode") ?.let { code ->
                classCountryCode = code
            }
        }

        // The receiver is registered for the fragment's whole life, not just its view, and is
        // unregistered in onDestroy. If registration throws, the error is printed and the screen
        // runs without live updates.
        try {
            context?.let { localContext ->
                val localBroadcastManager = LocalBroadcastManager.getInstance(localContext)
                val filter = IntentFilter("classLoaded")
                localBroadcastManager.registerReceiver(classLoadedReceiver, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without an id there is nothing to load, so the screen is popped.
        if (classId == null) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    lateinit var displayErrorMessageActivityResultLauncher : ActivityResultLauncher<Intent>
    lateinit var pendingActivityResultLauncher : ActivityResultLauncher<Intent>

    /**
     * Builds the ViewModel through a factory that uses the shared Volley queue, and observes it
     * for the lifetime of the view. With no activity, viewModel stays null, and renderClassDetails
     * then never shows the referral section.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { app ->
            val requestQueue = VolleySingleton.getInstance(app).getRequestQueue()
            val viewModelFactory = LokaliseAwareViewModelFactory(app, requestQueue, resources)
            val provider = ViewModelProvider(this, viewModelFactory)
            val viewModel = provider.get(ClassDetailsViewModel::class.java)

            viewModel.isReferAFriendAvailable()
                .observe(viewLifecycleOwner, ClassDetailsObserver())

            // A new referral code triggers a full re-render.
            viewModel.getReferralCode().observe(viewLifecycleOwner) { renderClassDetails() }

            // Each non-null triggered message is handed to ReferralShareHandler to share.
            viewModel.getTriggeredReferAFriendMessage()
                .observe(viewLifecycleOwner) { message -> message?.let { ReferralShareHandler(1).share(this, it) } }

            viewModel.referAFriendBrandedText
                .observe(viewLifecycleOwner) { brandedText -> bindReferAFriend(this, brandedText) }

            this.viewModel = viewModel
        }

        return inflater.inflate(R.layout.fragment_class_details, container, false)
    }

    /**
     * Removes every pending timer and the broadcast receiver. Failures are printed so that
     * destruction still completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            handler.removeCallbacksAndMessages(null)
            context?.let { localContext ->
                val localBroadcastManager = LocalBroadcastManager.getInstance(localContext)
                localBroadcastManager.unregisterReceiver(classLoadedReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handlers are attached again on each resume. The screen then either renders the cached model
     * or fetches when there is no model or needsReload is set. Pulling to refresh clears the error
     * row and refetches.
     */
    override fun onResume() {
        super.onResume()

        view?.findViewById<SwipeRefreshLayout?>(R.id.pullToRefresh)
            ?.setOnRefreshListener {
                resetRefreshState()
                fetchClassDetails(null)
            }

        // A tap starts a countdown over the button and pull-to-refresh and stores it in
        // loadingAnimation, so enableActions keeps pull-to-refresh off meanwhile. It then clears
        // the error row, refetches, and logs app_event_class_refresh with source try_again_button.
        view?.findViewById<AnimatedButton?>(R.id.tryAgainButton)?.let { button ->
            k_2.S0(button) { _: View ->
                val animation = ButtonCountdownTimer(
                    ArrayList(listOfNotNull<View>(
                        view?.findViewById<AnimatedButton?>(R.id.tryAgainButton),
                        view?.findViewById<SwipeRefreshLayout?>(R.id.pullToRefresh)
                    ))
                )
                animation.start()
                loadingAnimation = animation
                resetRefreshState()
                fetchClassDetails(null)

                activity?.let { activity ->
                    val params = Bundle()
                    params.putString("source", "try_again_button")
                    k_2.b1(
                        activity,
                        "app_event_class_refresh",
                        params
                    )
                }
            }
        }

        val currentClassModel = classModel

        // Timers are cleared before being re-armed, so each resume does not add another copy of
        // every timer.
        handler.removeCallbacksAndMessages(null)
        if (currentClassModel != null && !needsReload) {
            renderClassDetails()
            scheduleStatusChanges(currentClassModel)
        } else {
            fetchClassDetails(null)
        }
    }

    /**
     * Hides every section until the first render and wires the handlers that do not depend on the
     * model. A single ClassDetailsButtonListener serves both the inline and the sticky button
     * sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hideAllSections()

        view.findViewById<ImageButton?>(R.id.backButton)
            ?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        view.findViewById<LinearLayout?>(R.id.clubLayout)?.let { layout ->
            k_2.S0(layout) { _: View -> openClub() }
        }

        // Opens the calendar's insert screen prefilled with the start, end and name of the class
        // as it is at tap time. Nothing happens when no model is loaded.
        view.findViewById<AnimatedButton?>(R.id.addToCalendarLayout)?.let { button ->
            k_2.S0(button) { _: View ->
                classModel?.let { model ->
                    startActivity(
                        Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime())
                            .putExtra(CalendarContract.Events.TITLE, model.name())
                    )
                }
            }
        }

        val statusListener = ClassDetailsButtonListener(this)

        view.findViewById<ClassStatusButtons?>(R.id.statusButton)
            ?.listener = statusListener

        view.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)
            ?.listener = statusListener

        view.findViewById<MembershipUpgradeButton?>(R.id.upgradeMembershipButton)
            ?.listener = MembershipUpgradeListener(this)

        // When the model came from the arguments it is already present, so a pending rating
        // request can be shown now.
        if (classModel != null) {
            showRateDialogIfNeeded()
        }
    }

    /**
     * Rebuilds the whole screen from classModel. Everything is hidden first, then each section is
     * shown only when its own data or status allows it. Returns without an activity. With no
     * model, only the not-found section shows.
     */
    fun renderClassDetails() : Unit {
        val activity = activity ?: return

        hideAllSections()

        val classModel = this.classModel
        if (classModel != null) {

            // The toolbar says booking details for a booked class and class details otherwise.
            val toolbarTitle = if (classModel.isBooked()) {
                getString(R.string.booking_details)
            } else {
                getString(R.string.class_details)
            }
            view?.findViewById<TextView?>(R.id.toolbarTitle)
                ?.text = toolbarTitle

            val program = classModel.program
            if (program != null) {
                val brandCode = classModel.brandCode
                if (brandCode != null) {
                    // The image falls back from the program picture to its topic's picture to a
                    // brand image id, and finally to 0, which clears the view. imageId is typed
                    // Any, so Glide receives whichever kind of source was found, with a black
                    // placeholder while it loads.
                    view?.findViewById<ImageView?>(R.id.toolbarImage)?.let { imageView ->
                        val imageId: Any = program.picture
                            ?: (program.topic(activity)?.picture)
                            ?: program.imageId(activity, brandCode) ?: 0

                        if (imageId != 0) {
                            val requestManager = Glide.with(activity.applicationContext)
                            requestManager.load(imageId)
                                .apply(RequestOptions().placeholder(R.color.black))
                                .into(imageView)
                        } else {
                            imageView.setImageDrawable(null)
                        }
                    }
                }
            }

            view?.findViewById<TextView?>(R.id.myClassTitle)
                ?.text = classModel.name()

            view?.findViewById<TextView?>(R.id.myClassDate)
                ?.text = r.A1(
                classModel.startTime(),
                "",
                classModel.timeZone(activity),
                activity
            )

            // Start and end times are formatted in the class's time zone and joined through the
            // x_to_x string.
            view?.findViewById<TextView?>(R.id.myClassTime)?.let {
                val startTime = r.o1(
                    activity,
                    classModel.timeZone(activity),
                    classModel.startTime()
                )

                val endTime = r.o1(
                    activity,
                    classModel.timeZone(activity),
                    classModel.endTime()
                )

                it.text = getString(R.string.x_to_x, startTime, endTime)
            }

            view?.findViewById<TextView?>(R.id.textName)?.visibility = View.GONE

            // The club name and room fall back to the unknown string when missing. The club name
            // takes its colour from the club, and tapping the row opens the club.
            val club = classModel.club(activity)

            view?.findViewById<TextView?>(R.id.clubName)
                ?.let { it.text = club.name() ?: getString(R.string.unknown) }
            view?.findViewById<TextView?>(R.id.clubRoomName)
                ?.let { it.text = club.room ?: getString(R.string.unknown) }
            view?.findViewById<ImageView?>(R.id.clubIcon)
                ?.setImageDrawable(club.iconDrawable(activity))

            view?.findViewById<TextView?>(R.id.clubName)?.let {
                it.setTextColor(club.textColor(activity, activity.resources))
            }

            view?.findViewById<LinearLayout?>(R.id.clubLayout)?.let { layout ->
                k_2.S0(layout) { _: View -> openClub() }
            }
            view?.findViewById<LinearLayout?>(R.id.clubLayout)
                ?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout?>(R.id.infoLayout)
                ?.visibility = View.VISIBLE

            // Only a non-blank description makes the section visible. The layout listener receives
            // the full text, and the toggle button is underlined.
            classModel.program?.let { program ->
                program.description
                    ?.takeIf { it.isNotBlank() }
                    ?.let { description ->
                        view?.findViewById<TextView?>(R.id.description)?.text = description
                        view?.findViewById<LinearLayout?>(R.id.descriptionContainer)
                            ?.visibility = View.VISIBLE

                        view?.findViewById<TextView?>(R.id.toggleDesBtn)
                            ?.paintFlags = Paint.UNDERLINE_TEXT_FLAG

                        view?.findViewById<TextView?>(R.id.description)
                            ?.viewTreeObserver
                            ?.addOnGlobalLayoutListener(DescriptionLayoutListener(this, description))
                    }
            }

            // Only a non-empty note makes the note section visible.
            classModel.note
                ?.takeIf { it.isNotEmpty() }
                ?.let { note ->
                    view?.findViewById<TextView?>(R.id.note)?.text = note
                    view?.findViewById<LinearLayout?>(R.id.noteLayout)
                        ?.visibility = View.VISIBLE
                }

            // Colour strip by status: BOOK_AGAIN uses secondary when hardbookable and tertiary
            // otherwise; the waitlist and fully booked states use quaternary; booked and attended
            // use secondary; saved uses tertiary. Any other status keeps the strip hidden.
            when (classModel.status(isMembershipBlocked())) {
                BOOK_AGAIN -> {
                    view?.findViewById<View?>(R.id.colorStrip)?.let { colorStrip ->
                        colorStrip.visibility = View.VISIBLE
                        colorStrip.background = if (classModel.isHardbookable) {
                            ContextCompat.getDrawable(activity, R.color.secondary)
                        } else {
                            ContextCompat.getDrawable(activity, R.color.tertiary)
                        }
                    }
                }
                WAITLISTABLE,
                FULLY_BOOKED,
                WAITLISTED -> {
                    view?.findViewById<View?>(R.id.colorStrip)?.let { colorStrip ->
                        colorStrip.visibility = View.VISIBLE
                        colorStrip.background = ContextCompat.getDrawable(activity, R.color.quaternary)
                    }
                }
                BOOKED, ATTENDED -> {
                    view?.findViewById<View?>(R.id.colorStrip)?.let { colorStrip ->
                        colorStrip.visibility = View.VISIBLE
                        colorStrip.background = ContextCompat.getDrawable(activity, R.color.secondary)
                    }
                }
                SAVED -> {
                    view?.findViewById<View?>(R.id.colorStrip)?.let { colorStrip ->
                        colorStrip.visibility = View.VISIBLE
                        colorStrip.background = ContextCompat.getDrawable(activity, R.color.tertiary)
                    }
                }
                else -> {
                }
            }

            view?.findViewById<RecyclerView?>(R.id.instructors)
                ?.layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
            // The list shows ratings from the booking and allows rating only when the class is
            // rateable. Tapping an instructor's rate action sets the one-shot flag and opens the
            // rating chain at once.
            view?.findViewById<RecyclerView?>(R.id.instructors)
                ?.adapter = InstructorAdapter(
                classModel.instructors ?: emptyList(),
                classModel.booking?.ratings ?: emptyList(),
                classModel.isRateable(),
                { _: CompactInstructorView -> },
                { _: InstructorModel ->
                    shouldShowRateDialog = true
                    showRateDialogIfNeeded()
                }
            )

            // Capacity shows when the class is in the membership or non-member capacity is still
            // open, and the class is not a past booking unless it was cancelled. Otherwise the
            // container becomes INVISIBLE rather than GONE, so its space stays in the layout.
            if ((classModel.includedInMembership == true ||
                        !classModel.nonMemberCapacityIsFullOrUnavailable()) &&
                (!classModel.isBooked() || !classModel.isPast || classModel.isCancelled())
            ) {
                view?.findViewById<LinearLayout?>(R.id.classCapacityContainer)
                    ?.visibility = View.VISIBLE

                // Before the bookable window opens, the booked count shows as 0. With capacity 20
                // and 12 booked, the text shows 12 and 20, and the bar gets progress 12 and max
                // 20.
                val capacityTotalBooked =
                    if (classModel.isBeforeBookableWindow()) {
                        0
                    } else {
                        classModel.boundedCapacityTotalBooked()
                    }

                view?.findViewById<TextView?>(R.id.classCapacity)
                    ?.text = getString(
                    R.string.class_capacity_format,
                    capacityTotalBooked,
                    classModel.capacityTotal())

                view?.findViewById<ProgressBar?>(R.id.classCapacityBar)
                    ?.progress = capacityTotalBooked

                view?.findViewById<ProgressBar?>(R.id.classCapacityBar)
                    ?.max = classModel.capacityTotal()
            } else {
                view?.findViewById<LinearLayout?>(R.id.classCapacityContainer)
                    ?.visibility = View.INVISIBLE
            }


            // Derived from the class country code and the stored user's scpwdNumber. When true,
            // the price tags and book button use the discounted price and show that number.
            val currentUser = StorageProvider.userStorage.getUser(activity)
            val scpwdNumber = currentUser?.scpwdNumber ?: ""

            val isSCPWDIncomplete =
                classModel.countryCode() == "" && scpwdNumber.isNotEmpty()


            // The tag's status is computed with the penalty folded into the blocked flag, while
            // the strip, buttons and disclaimers pass only the membership block. For a penalised
            // user, the tag can therefore show a different state than the buttons.
            when (classModel.status(isMembershipBlocked() || isPenalised())) {
                BOOK_FOR_PRICE_OR_UPGRADE -> {
                    val classStatusTag = view?.findViewById<ClassStatusTag?>(R.id.statusTag)

                    if (isSCPWDIncomplete) {
                        classStatusTag?.showPriceTag(
                            classModel.classDiscountedPrice(),
                            classModel.countryCode(),
                            scpwdNumber,
                        )

                    } else {
                        classStatusTag?.let { classStatusTag ->
                            classStatusTag.visibility = View.VISIBLE
                            classStatusTag.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.GONE
                            classStatusTag.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE

                            // The price is formatted for the class country. A 0.6 RelativeSizeSpan
                            // covers its first currencySymbolLength characters, then the text is
                            // fitted starting from 20 sp with no icon or background.
                            val formattedPrice = UiUtils.formatPrice(
                                classStatusTag.context,
                                classModel.classPrice(),
                                classModel.countryCode()
                            )

                            val currencySymbolLength = Regex("").find(formattedPrice, 0)?.value?.length ?: 0
                            val builder = SpannableStringBuilder(formattedPrice)
                            builder.setSpan(
                                RelativeSizeSpan(0.6f), 0, currencySymbolLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                            val statusTagTextView = classStatusTag.findViewById<TextView?>(R.id.statusTagTextView)

                            statusTagTextView?.let { textView ->
                                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                                textView.setBackgroundColor(ContextCompat.getColor(textView.context, R.color.transparent))
                                textView.text = builder
                                textView.textSize = 20f

                                // Calculate the text size
                                UiUtils.autoSizeText(textView, 20f)
                            }
                        }
                    }
                }

                NOT_ELIGIBLE -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.let { classStatusTag ->
                        classStatusTag.visibility = View.VISIBLE
                        classStatusTag.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.GONE
                        classStatusTag.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE

                        val statusTagTextView = classStatusTag.findViewById<TextView?>(R.id.statusTagTextView)

                        statusTagTextView?.let { textView ->
                            textView.setText(textView.context.getString(R.string.tag_not_eligible))
                            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
                            textView.setBackgroundColor(ContextCompat.getColor(textView.context, R.color.transparent))
                            textView.textSize = 15f
                            UiUtils.autoSizeText(textView, 15f)
                        }

                    }
                }

                WAITLISTED -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.let { classStatusTag ->
                        val waitlistPosition = classModel.waitlistPosition()

                        classStatusTag.visibility = View.VISIBLE
                        classStatusTag.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.GONE
                        classStatusTag.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE

                        val statusText = classStatusTag.context.getString(
                            R.string.x_on_waitlist,
                            UiUtils.withOrdinalSuffix(waitlistPosition)
                        )

                        // Four spaces are inserted at the front and the image span covers only the
                        // first one, so the other three separate the icon from the text. The icon
                        // is tinted grey50 and sized to its intrinsic bounds before the span takes
                        // it.
                        val builder = SpannableStringBuilder(statusText)

                        val drawable = ContextCompat.getDrawable(classStatusTag.context,
                            R.drawable.icon_clock)?.apply {
                            colorFilter = PorterDuffColorFilter(ContextCompat.getColor(
                                classStatusTag.context, R.color.grey50), PorterDuff.Mode.SRC_IN
                            )
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }

                        drawable?.let { // Inserts space followed by icon
                            builder.insert(0, "    ").setSpan(CenteredImageSpan(it), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        }

                        val statusTagTextView = classStatusTag.findViewById<TextView?>(R.id.statusTagTextView)
                        statusTagTextView?.let { textView ->
                            textView.text = builder
                            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.grey50))
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            textView.background =
                                ContextCompat.getDrawable(textView.context, R.drawable.radius_waitlist)
                            textView.textSize = 15f
                            UiUtils.autoSizeText(textView, 15f)
                        }
                    }
                }

                // Both WAITLISTABLE and FULLY_BOOKED show the same fully booked tag on the
                // fully-booked background.
                WAITLISTABLE, FULLY_BOOKED -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.let { classStatusTag ->
                        classStatusTag.visibility = View.VISIBLE
                        classStatusTag.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.GONE
                        classStatusTag.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE

                        val statusTagTextView = classStatusTag.findViewById<TextView?>(R.id.statusTagTextView)

                        statusTagTextView?.let { textView ->
                            textView.setText(textView.context.getString(R.string.fully_booked))
                            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.quaternary))
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            textView.background = ContextCompat.getDrawable(
                                textView.context,
                                R.drawable.radius_fully_booked
                            )

                            textView.textSize = 15f
                            UiUtils.autoSizeText(textView, 15f)
                        }

                    }
                }
                BOOK_FOR_FREE -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.let { classStatusTag ->
                        classStatusTag.visibility = View.VISIBLE
                        classStatusTag.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.GONE
                        classStatusTag.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE

                        val statusTagTextView = classStatusTag.findViewById<TextView?>(R.id.statusTagTextView)

                        statusTagTextView?.let { textView ->
                            textView.setText(textView.context.getString(R.string.book_now))
                            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.quaternary))
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            textView.setBackgroundColor(ContextCompat.getColor(textView.context, R.color.transparent))
                            textView.background = ContextCompat.getDrawable(
                                textView.context,
                                R.drawable.radius_background_book_for_free
                            )

                            textView.textSize = 15f
                            UiUtils.autoSizeText(textView, 15f)
                        }

                    }
                }
                // Same icon technique as the waitlist tag, using a heart tinted with the tertiary
                // colour.
                SAVED -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.let { classStatusTag ->
                        classStatusTag.visibility = View.VISIBLE
                        classStatusTag.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.GONE
                        classStatusTag.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE

                        val builder = SpannableStringBuilder(classStatusTag.context.getString(R.string.saved))
                        val drawable = ContextCompat.getDrawable(classStatusTag.context,
                            R.drawable.icon_heart)?.apply {
                            colorFilter = PorterDuffColorFilter(
                                ContextCompat.getColor(classStatusTag.context, R.color.tertiary), PorterDuff.Mode.SRC_IN
                            )
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }

                        drawable?.let {
                            builder.insert(0, "    ")
                                .setSpan(CenteredImageSpan(it), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE) }

                        val statusTagTextView = classStatusTag.findViewById<TextView?>(R.id.statusTagTextView)
                        statusTagTextView?.let { textView ->
                            textView.text = builder
                            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.tertiary))
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            textView.background = ContextCompat.getDrawable(
                                textView.context,
                                R.drawable.radius_saved
                            )
                            textView.textSize = 15f
                            UiUtils.autoSizeText(textView, 15f)
                        }

                    }
                }
                // When something was paid and the discount condition holds, the tag shows both the
                // booked state and the discounted price, with both containers visible and the tag
                // expanded. Otherwise only the booked tag shows. A null paid price counts as 0.
                BOOKED, ATTENDED, BOOK_AGAIN -> {
                    val discountedPrice = classModel.purchasePricePaid()
                    val classStatusTag = view?.findViewById<ClassStatusTag?>(R.id.statusTag)

                    if ((discountedPrice ?: 0.0) > 0.0 && isSCPWDIncomplete) {
                        classStatusTag?.let {
                            it.showBookedTag(
                                classModel.bookingPosition(activity),
                                classModel.hasAttended(),
                            )

                            it.showPriceTag(
                                classModel.classDiscountedPrice(),
                                classModel.countryCode(),
                                scpwdNumber,
                            )
                            it.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.VISIBLE
                            it.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE
                            it.expanded = true
                        }

                    } else {
                        classStatusTag?.showBookedTag(
                            classModel.bookingPosition(activity),
                            classModel.hasAttended(),
                        )
                    }
                }

                // Pending purchases show the pending tag, and under the discount condition also
                // the discounted price with the tag expanded.
                PURCHASE_PENDING -> {
                    val classStatusTag = view?.findViewById<ClassStatusTag?>(R.id.statusTag)

                    if (isSCPWDIncomplete) {
                        classStatusTag?.let {
                            it.showPriceTag(
                                classModel.classDiscountedPrice(),
                                classModel.countryCode(),
                                scpwdNumber,
                            )
                            it.showPendingTag()
                            it.findViewById<LinearLayout?>(R.id.scpwdContainer)?.visibility = View.VISIBLE
                            it.findViewById<LinearLayout?>(R.id.statusTagContainer)?.visibility = View.VISIBLE
                            it.expanded = true
                        }

                    } else {
                        classStatusTag?.showPendingTag()
                    }

                }

                UPGRADE -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.showUpgradeTag()
                }

                else -> {
                    view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.hide()
                }
            }

            val user = StorageProvider.userStorage.getUser(activity)

            // The upgrade button shows for four statuses and is bound to the user's membership.
            // isUpgradable decides whether it is active. Every other status hides it.
            when (classModel.status(isMembershipBlocked())) {
                FULLY_BOOKED,
                BOOK_FOR_PRICE_OR_UPGRADE,
                UPGRADE,
                NOT_ELIGIBLE -> {
                    view?.findViewById<MembershipUpgradeButton?>(R.id.upgradeMembershipButton)
                        ?.let { MembershipUpgradeButton.bindStatus(it,
                            user?.membership,
                            true,
                            isButtonValid = classModel.isUpgradable(activity),
                        ) }
                }
                else -> {
                    view?.findViewById<MembershipUpgradeButton?>(R.id.upgradeMembershipButton)
                        ?.hide()
                }
            }

            renderActionButtons(activity, classModel)

            // The referral section is hidden first and shown again below only when both of its
            // conditions hold.
            view?.findViewById<LinearLayout?>(R.id.referralContainer)
                ?.visibility = View.GONE

            // Referral is offered only for BOOKED or SAVED classes, and only when the availability
            // LiveData already holds true. A new click listener is attached on each render.
            val statusesToBeViewed = listOf(
                ClassModel.ClassStatus.BOOKED,
                ClassModel.ClassStatus.SAVED
            )
            if (statusesToBeViewed.contains(classModel.status(isMembershipBlocked()))) {
                val isVisible = viewModel?.isReferAFriendAvailable()?.value == true

                if (isVisible) {
                    view?.findViewById<LinearLayout?>(R.id.referralContainer)
                        ?.visibility = View.VISIBLE
                    view?.findViewById<AnimatedButton?>(R.id.referralButton)
                        ?.setOnClickListener(ReferAFriendClickListener(activity, this))
                }
            }
            // Paid classes get a purchase card. Pending purchases use the warning colour and clock
            // icon and show the action button. Completed purchases use the secondary colour and
            // check icon.
            if (classModel.wasPaidFor()) {
                val color = ContextCompat.getColor(
                    activity,
                    if (classModel.isPurchasePending()) R.color.warning else R.color.secondary
                )
                val icon = if (classModel.isPurchasePending())
                    R.drawable.icon_clock
                else
                    R.drawable.payment_check_icon

                val title = getString(
                    if (classModel.isPurchasePending())
                        R.string.app_class_details_purchase_details_title_pending
                    else
                        R.string.app_class_details_purchase_details_title_booked
                )
                val subtitle = classModel
                    .purchasePricePaid()
                    ?.let { UiUtils.formatPrice(activity, it, classModel.countryCode) }

                val purchaseId = classModel.purchaseReference()

                // The purchase date uses the full weekday, day, month and year pattern in the
                // class's time zone, and the time is formatted separately. Both are null when
                // bookedAt is missing.
                val dateTime = classModel.bookedAt()?.let {
                    r.A1(
                        it,
                        "EEEE d MMMM yyyy",
                        classModel.timeZone(activity),
                        activity
                    )
                }
                val time = classModel.bookedAt()?.let {
                    r.o1(
                        activity,
                        classModel.timeZone(activity),
                        it
                    )
                }

                // Card digits are read only when a card type exists, and the card row shows only
                // when both are present.
                val cardType = classModel.purchaseCardType()
                val cardDigits = cardType?.let { classModel.purchaseCardDigits() }
                val formattedCardDetails =
                    if (cardType != null && cardDigits != null) {
                        getString(
                            R.string.app_class_details_purchase_details_purchase_card_details_value,
                            cardType.readableName,
                            cardDigits
                        )
                    } else {
                        null
                    }

                view?.findViewById<ImageView?>(R.id.purchaseDetailsIcon)
                    ?.setImageResource(icon)

                view?.findViewById<ImageView?>(R.id.purchaseDetailsIcon)
                    ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                view?.findViewById<TextView?>(R.id.purchaseDetailsTitle)
                    ?.text = title

                view?.findViewById<TextView?>(R.id.purchaseDetailsTitle)
                    ?.setTextColor(color)

                view?.findViewById<TextView?>(R.id.purchaseDetailsSubtitle)
                    ?.text = subtitle

                view?.findViewById<TextView?>(R.id.purchaseDetailsSubtitle)
                    ?.setTextColor(color)

                view?.findViewById<TextView?>(R.id.purchaseDetailsSubtitle)
                    ?.let { UiUtils.hideIfEmpty(it) }

                view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseIdValue)
                    ?.text = purchaseId

                // Each label is hidden together with its value when the value is null or blank, so
                // the card never shows empty rows. The date, time and card rows below follow the
                // same rule.
                listOf(
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseIdLabel),
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseIdValue)
                ).forEach { view ->
                    view?.visibility =
                        if (!purchaseId.isNullOrBlank()) View.VISIBLE
                        else View.GONE
                }

                view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseDateValue)
                    ?.text = dateTime

                listOf(
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseDateLabel),
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseDateValue)
                ).forEach { view ->
                    view?.visibility =
                        if (!dateTime.isNullOrBlank()) View.VISIBLE
                        else View.GONE
                }

                view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseTimeValue)
                    ?.text = time

                listOf(
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseTimeLabel),
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseTimeValue),
                ).forEach { view ->
                    view?.visibility =
                        if (!time.isNullOrBlank()) View.VISIBLE
                        else View.GONE
                }

                view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseCardDetailsValue)
                    ?.text = formattedCardDetails

                listOf(
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseCardDetailsLabel),
                    view?.findViewById<TextView?>(R.id.purchaseDetailsPurchaseCardDetailsValue)
                ).forEach { view ->
                    view?.visibility =
                        if (!formattedCardDetails.isNullOrBlank()) View.VISIBLE
                        else View.GONE
                }

                view?.findViewById<TextView?>(R.id.purchaseDetailsActionButton)
                    ?.visibility = if (classModel.isPurchasePending()) View.VISIBLE else View.GONE

                view?.findViewById<TextView?>(R.id.purchaseDetailsActionButton)
                    ?.text = getString(R.string.app_class_details_purchase_details_action_button_pending_text)

                view?.findViewById<TextView?>(R.id.purchaseDetailsActionButton)
                    ?.setTextColor(color)

                view?.findViewById<TextView?>(R.id.purchaseDetailsActionButton)?.let { button ->
                    k_2.S0(button, PurchasePendingClickAction(activity, this))
                }

                view?.findViewById<LinearLayout?>(R.id.purchaseDetailsContainer)
                    ?.visibility = View.VISIBLE
            }

            // The action row is visible only for a booked class that is not attendable yet, and
            // for a saved class.
            view?.findViewById<LinearLayout?>(R.id.actionLayout)
                ?.visibility = when (classModel.status(isMembershipBlocked())) {
                BOOKED -> if (classModel.isAttendable()) View.GONE else View.VISIBLE
                SAVED -> View.VISIBLE
                else -> View.GONE
            }

            // Binds the calendar action to the model captured by this render.
            view?.findViewById<AnimatedButton?>(R.id.addToCalendarLayout)?.let { button ->
                k_2.S0(button) { _: View ->
                    startActivity(
                        Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, classModel.startTime())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, classModel.endTime())
                            .putExtra(CalendarContract.Events.TITLE, classModel.name())
                    )
                }
            }

            renderStatusDisclaimers(activity, classModel)

            // The ordinal is split into digits and the rest so they can be styled apart. If
            // withOrdinalSuffix returns "3rd", the number view gets "3" and the suffix view gets
            // "rd".
            if (classModel.status(isMembershipBlocked()) == WAITLISTED) {
                view?.findViewById<LinearLayout?>(R.id.waitlistSpotContainer)
                    ?.visibility = View.VISIBLE

                val waitlistSpotNumber = UiUtils.withOrdinalSuffix(classModel.waitlistPosition())
                val spotNumber = waitlistSpotNumber.replace("[^0-9]".toRegex(), "")
                val spotSuffix = waitlistSpotNumber.replace("[0-9]".toRegex(), "")

                view?.findViewById<TextView?>(R.id.waitlistSpotNumber)
                    ?.text = spotNumber

                view?.findViewById<TextView?>(R.id.waitlistSpotSuffix)
                    ?.text = spotSuffix
            }

            view?.findViewById<LinearLayout?>(R.id.waitlistSpotContainer)?.let { container ->
                k_2.S0(container) { _: View -> }
            }

            // Posted so the rating chain starts only after this render's layout pass.
            view?.findViewById<LinearLayout?>(R.id.stickyContainer)
                ?.post { showRateDialogIfNeeded() }
        } else {
            view?.findViewById<LinearLayout?>(R.id.notFound)
                ?.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the info and sticky disclaimers for the current status. Branches that set nothing
     * leave both containers as they were. renderClassDetails hides them first, but
     * refreshActionArea does not.
     */
    fun renderStatusDisclaimers(activity: FragmentActivity, classModel: ClassModel) {
        // A tap on the sticky disclaimer opens BrireNex only when resolveDisclaimerText would show
        // the booking-limit message. In every other case the tap does nothing.
        view?.findViewById<TextView?>(R.id.stickyInfoDisclaimerText)?.let { disclaimerText ->
            val onDisclaimerClick: (View) -> Unit =
                if (hasReachedBookingLimit() && classModel.isHardbookable) {
                    { openBrireNex() }
                } else {
                    {}
                }
            k_2.S0(disclaimerText, onDisclaimerClick)
        }

        when (classModel.status(isMembershipBlocked())) {
            WAITLISTED -> {
                view?.findViewById<LinearLayout?>(R.id.infoDisclaimer)?.visibility = View.VISIBLE
                view?.findViewById<TextView?>(R.id.infoDisclaimerText)
                    ?.text = getString(R.string.you_are_on_the_waitlist)
            }
            PURCHASE_PENDING -> {
                view?.findViewById<LinearLayout?>(R.id.infoDisclaimer)?.visibility = View.VISIBLE
                // Uses the club's PENDING_PURCHASE_CENCELLATION_TIME setting, or 35 when it is
                // unset, formatted into the pending-purchase disclaimer.
                view?.findViewById<TextView?>(R.id.infoDisclaimerText)?.let { disclaimerText ->
                    val cancellationTime = r.S0(
                        activity,
                        SettingManager.getClubSettingInt(
                            activity,
                            SettingManager.SETTINGS.PENDING_PURCHASE_CENCELLATION_TIME,
                            classModel.club(activity),
                            35
                        )
                    )
                    disclaimerText.text = getString(
                        R.string.app_class_details_book_button_purchase_pending_disclaimer,
                        cancellationTime
                    )
                }
            }
            BOOK_FOR_PRICE_OR_UPGRADE,
            BOOK_FOR_FREE -> {
                // The default text is the loading wording while a booking runs, the reserving
                // wording while reserving, and otherwise none. The late-booking warning outranks
                // it. For example, for a free class in the late window with isLoading true, the
                // warning shows instead of the loading text. A null result hides the sticky
                // disclaimer.
                val text = resolveDisclaimerText(
                    classModel,
                    if (isLoading) {
                        getString(R.string.app_class_book_for_free_loading_tooltip)
                    } else if (isReserving) {
                        getString(R.string.app_class_details_book_button_reserving_loading_disclaimer)
                    } else {
                        null
                    },
                    { model -> if (shouldShowLateBookingPopup(model)) getLateBookingMessage(activity) else null },
                    { _ -> null },
                    { _ -> null }
                )
                if (text == null) {
                    view?.findViewById<LinearLayout?>(R.id.stickyInfoDisclaimer)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout?>(R.id.stickyInfoDisclaimer)?.visibility = View.VISIBLE
                    view?.findViewById<TextView?>(R.id.stickyInfoDisclaimerText)?.text = text
                }
            }
            // Always shows, with the save wording or its loading form. A hardbookable class at its
            // booking limit shows the limit message instead.
            SAVEABLE -> {
                view?.findViewById<LinearLayout?>(R.id.stickyInfoDisclaimer)?.visibility = View.VISIBLE
                view?.findViewById<TextView?>(R.id.stickyInfoDisclaimerText)?.text = resolveDisclaimerText(
                    classModel,
                    if (isLoading) {
                        getString(R.string.app_class_details_book_button_save_loading_disclaimer)
                    } else {
                        getString(R.string.app_class_details_book_button_save_disclaimer)
                    },
                    { _ -> null },
                    { _ -> null },
                    { _ -> null }
                )
            }
            // Always shows, with the waitlist wording or its loading form, unless the
            // booking-limit message applies.
            WAITLISTABLE -> {
                view?.findViewById<LinearLayout?>(R.id.stickyInfoDisclaimer)?.visibility = View.VISIBLE
                view?.findViewById<TextView?>(R.id.stickyInfoDisclaimerText)?.text = resolveDisclaimerText(
                    classModel,
                    if (isLoading) {
                        getString(R.string.app_class_register_on_waitlist_loading_tooltip)
                    } else {
                        getString(R.string.waitlist_message)
                    },
                    { _ -> null },
                    { _ -> null },
                    { _ -> null }
                )
            }
            BOOKED -> {
                view?.findViewById<LinearLayout?>(R.id.stickyInfoDisclaimer)?.visibility = View.VISIBLE
                view?.findViewById<TextView?>(R.id.stickyInfoDisclaimerText)
                    ?.text = getString(R.string.you_will_be_able_to_check_in_x)
            }
            else -> {
            }
        }
    }

    /**
     * Decides which button set carries the status. Actionable states use the sticky set and show
     * its shadow; settled states use the inline set and hide the sticky set and its shadow. The
     * discount condition is recomputed because refreshActionArea calls this without a full render.
     */
    fun renderActionButtons(activity: FragmentActivity, classModel: ClassModel) {
        val currentUser = StorageProvider.userStorage.getUser(activity)
        val scpwdNumber = currentUser?.scpwdNumber ?: ""
        val isSCPWDIncomplete = classModel.countryCode() == "" && scpwdNumber.isNotEmpty()

        val statusButton = view?.findViewById<ClassStatusButtons?>(R.id.statusButton)
        val stickyStatusButton = view?.findViewById<ClassStatusButtons?>(R.id.stickyStatusButton)

        when (classModel.status(isMembershipBlocked())) {
            BOOK_AGAIN -> {
                statusButton?.showBookAgain()
                stickyStatusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.GONE
            }
            BOOK_FOR_PRICE_OR_UPGRADE -> {
                // Enabled only when canBook passes. Loading and reserving are forwarded, so the
                // button can show progress without a full render.
                val isEnabled = canBook(classModel)
                statusButton?.hide()
                stickyStatusButton?.showBookForPrice(
                    if (isSCPWDIncomplete) classModel.classDiscountedPrice() else classModel.classPrice(),
                    classModel.countryCode(),
                    isEnabled,
                    isLoading,
                    isReserving
                )
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.VISIBLE
            }
            BOOK_FOR_FREE -> {
                val isEnabled = canBook(classModel)
                statusButton?.hide()
                stickyStatusButton?.showBookNow(isEnabled, isLoading)
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.VISIBLE
            }
            SAVEABLE -> {
                // Saving checks only the bookable window and the penalty; full reservation and the
                // booking limit do not matter.
                val isEnabled = classModel.isInBookableWindow() && !isPenalised()
                statusButton?.hide()
                stickyStatusButton?.showSaveable(isEnabled, isLoading)
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.VISIBLE
            }
            WAITLISTABLE -> {
                // Waitlisting needs the waitlist window, no penalty, and the daily booking limit
                // not yet reached. The current waitlist count is shown on the button.
                val isEnabled = classModel.isInWaitlistableWindow() && !isPenalised() && !hasReachedBookingLimit()
                statusButton?.hide()
                stickyStatusButton?.showWaitlistable(classModel.waitlistCount(activity), isEnabled, isLoading)
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.VISIBLE
            }
            BOOKED -> {
                // Once the booking is attendable, the sticky set switches to the swipeable
                // control; before that it shows the plain booked state.
                if (classModel.isAttendable()) {
                    stickyStatusButton?.showSwipeable()
                } else {
                    stickyStatusButton?.showBooked()
                }
                statusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.VISIBLE
            }
            ATTENDED -> {
                // An attended class shows neither button set, and its inline set is hidden through
                // visibility rather than hide().
                statusButton?.visibility = View.GONE
                stickyStatusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.GONE
            }
            SAVED -> {
                statusButton?.showSaved()
                stickyStatusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.GONE
            }
            WAITLISTED -> {
                statusButton?.showWaitlisted()
                stickyStatusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.GONE
            }
            PURCHASE_PENDING -> {
                statusButton?.showPurchasePending()
                stickyStatusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.GONE
            }
            else -> {
                statusButton?.hide()
                stickyStatusButton?.hide()
                view?.findViewById<View?>(R.id.stickyShadow)?.visibility = View.GONE
            }
        }
    }
}
