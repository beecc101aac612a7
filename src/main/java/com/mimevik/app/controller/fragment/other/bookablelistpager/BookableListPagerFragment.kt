/*
 * Shows one page of bookable items (classes, daily passes) in a RecyclerView inside a tab layout,
 * and sends taps on those items to detail screens, a refund dialog or a new search. The subclass
 * supplies the view model; it provides the dataset, the loader counters and the layout values:
 * padding, spacing and header flags. onCreate reads the page index and registers a local receiver
 * for "classLoaded" broadcasts, which hand updated classes to the view model until onDestroy.
 * onViewCreated rebuilds the list setup for each new view. observeViewModel must be called after
 * that, because it observes with viewLifecycleOwner.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.dialog.RefundInfoDialog
import com.mimevik.app.controller.fragment.TabLayoutChildFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.ui.GridSpacingDecoration
import com.mimevik.app.ui.StickyHeaderDecoration
import com.mimevik.app.ui.ViewHolderLayoutListener
import com.mimevik.app.util.UiUtils
import kotlinx.android.synthetic.main.fragment_bookable_list_pager.*

abstract class BookableListPagerFragment<
        PARENT_VIEWMODEL : TabLayoutViewModel,
        PARENT_FRAGMENT : TabLayoutFragment<PARENT_VIEWMODEL>,
        VIEWMODEL : BookableListPagerViewModel> : TabLayoutChildFragment<PARENT_VIEWMODEL, PARENT_FRAGMENT>(),
    BookableAdapter.BookableListener {
    // Index used when no arguments bundle is set; a bundle without "index" also yields 0, because
    // Bundle.getInt defaults to 0.
    companion object {
        const val DEFAULT_INDEX = 0
    }

    // region params
    abstract val viewModel: VIEWMODEL?

    internal val bookableAdapter: Lazy<BookableAdapter> = lazy {
        // Built on first use, so the view model is read then; start and end padding fall back to 0
        // when there is no view model.
        BookableAdapter(
            ArrayList(),
            this,
            viewModel?.recyclerPaddingStart ?: 0,
            viewModel?.recyclerPaddingEnd ?: 0
        )
    }
    // Delegates to bookableAdapter, so both names refer to one adapter instance that outlives each
    // view.
    private val adapter: BookableAdapter by bookableAdapter
    // Belongs to the current view; onViewCreated replaces it each time a view is created.
    private var paginationListener: BookablePagerScrollListener? = null
    private var index: Int = DEFAULT_INDEX
    // endregion

    // region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments, index keeps DEFAULT_INDEX.
        arguments?.apply {
            index = getInt("index")
        }
        // Registered here rather than with the view, so class updates keep arriving while the view
        // is torn down and rebuilt; nothing is registered if there is no activity yet.
        registerClassLoadedReceiver()
    }

    // Final, so a subclass cannot skip unregistering; it runs before super so the activity is
    // still reachable.
    final override fun onDestroy() {
        unregisterClassLoadedReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    final override fun onResume() {
        super.onResume()
        // Skipped when the fragment has no activity or no view model.
        activity?.let { viewModel?.onResume(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the synthetic results view is null, the whole list setup, including pagination, is
        // skipped.
        results?.apply {
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            this.layoutManager = layoutManager
            // Starts from no decorations, so the spacing decoration below, plus the optional
            // sticky one, are the only ones on this list.
            UiUtils.clearItemDecorations(this)
            addItemDecoration(GridSpacingDecoration(viewModel?.recyclerItemSpacing ?: 0))
            if (viewModel?.recyclerHasHeaders == true
                && viewModel?.recyclerHeadersAreSticky == true
            ) {
                // attach the sticky header decoration with a fresh state
                val stickyDecoration = StickyHeaderDecoration<BookableAdapter.BookableViewHolder, BookableAdapter.BookableViewHolder>(this@BookableListPagerFragment.adapter)
                removeItemDecoration(stickyDecoration)
                stickyDecoration.stickyPosition = RecyclerView.NO_POSITION
                stickyDecoration.stickyView = null
                // The adapter builds the sticky holder against this RecyclerView; a global layout
                // listener then receives the same holder.
                val stickyHolder = this@BookableListPagerFragment.adapter.createItemDecoration(this)
                stickyDecoration.stickyHolder = stickyHolder
                viewTreeObserver?.addOnGlobalLayoutListener(
                    ViewHolderLayoutListener(
                        this,
                        stickyHolder
                    )
                )
                addItemDecoration(stickyDecoration)
            }
            // Set after the decorations are added, so the first layout already uses them.
            adapter = this@BookableListPagerFragment.adapter
            // Each side falls back to 0 without a view model; start and end match the values given
            // to the adapter.
            setPadding(
                viewModel?.recyclerPaddingStart ?: 0,
                viewModel?.recyclerPaddingTop ?: 0,
                viewModel?.recyclerPaddingEnd ?: 0,
                viewModel?.recyclerPaddingBottom ?: 0
            )
            // An earlier listener, if any, gets stopped set before it is replaced.
            paginationListener?.apply {
                stopped = true
            }
            paginationListener = BookablePagerScrollListener(layoutManager, this@BookableListPagerFragment)
            // Clears every scroll listener, so only the new pagination listener stays attached.
            clearOnScrollListeners()
            paginationListener?.let { addOnScrollListener(it) }
        }
        // A refresh reaches the view model only while an activity and a view model exist.
        pullToRefresh?.run { setOnRefreshListener { activity?.let { viewModel?.onPullToRefresh(it) } } }
    }
    // endregion

    // region methods
    fun observeViewModel() {
        // setIndex runs first, so the view model knows its page before any observer fires.
        viewModel?.run {
            setIndex(this@BookableListPagerFragment.index)
            dataset.observe(viewLifecycleOwner) { adapter.updateDataset(it) }
            // The loader is a count, and null counts as 0: 2 keeps the spinner on, 0 turns it off.
            showLoader.observe(viewLifecycleOwner) { pullToRefresh?.isRefreshing = (it ?: 0) > 0 }
            // Same count rule as the refresh loader, applied to the adapter's pagination row.
            showPaginationLoader.observe(viewLifecycleOwner) { adapter.showPaginationLoader((it ?: 0) > 0) }
            // The values are View visibility constants, applied as they arrive.
            resultsVisibility.observe(viewLifecycleOwner) { results?.visibility = it }
            noResultVisibility.observe(viewLifecycleOwner) { noResults?.visibility = it }
            noResultText.observe(viewLifecycleOwner) { noResults?.text = it }
        }
    }

    // Open to subclasses; any exception is printed and ignored, so onCreate always goes on.
    open fun registerClassLoadedReceiver() {
        try {
            activity?.run {
                LocalBroadcastManager.getInstance(this)
                    .registerReceiver(classLoadedReceiver, IntentFilter("classLoaded"))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Exceptions are printed and swallowed, matching registration.
    open fun unregisterClassLoadedReceiver() {
        try {
            activity?.run {
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(classLoadedReceiver)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // region helper classes
    protected val classLoadedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {
            // Reads a ClassModel under "class"; a null intent, missing extras or a missing entry
            // leaves the view model untouched.
            intent?.extras?.let { UiUtils.getSerializable(it, "class", ClassModel::class.java) }?.run {
                this@BookableListPagerFragment.viewModel?.replaceClass(this)
            }
        }
    }
    // endregion

    final override fun onSessionSelected(session: SessionModel) {
        // no-op
    }

    // Cancelled and refund-state classes open RefundInfoDialog; any other status opens
    // ClassDetailsFragment with the model under "class". Nothing happens without an activity.
    override fun onClassSelected(model: ClassModel) {
        activity?.run {
            when (model.status(false)) {
                ClassModel.ClassStatus.CANCELLED,
                ClassModel.ClassStatus.REFUND_PENDING,
                ClassModel.ClassStatus.REFUND_FAILURE,
                ClassModel.ClassStatus.REFUND_SUCCESS -> {
                    with(
                        RefundInfoDialog(
                            this,
                            model,
                            object : RefundInfoDialog.RefundActionListener {
                                override fun onClubClicked(club: ClubModel) {
                                    this@BookableListPagerFragment.startFragment(ClubDetailsFragment.newInstance(club))
                                }

                                // Only ClassModel bookables lead to onBookAgain; other kinds are
                                // ignored.
                                override fun onBookingClicked(bookable: Bookable) {
                                    (bookable as? ClassModel)?.run(this@BookableListPagerFragment::onBookAgain)
                                }
                            },
                            {
                                // The last dialog argument is a callback that calls trackScreen.
                                trackScreen()
                            }
                        )
                    ) {
                        show()
                    }
                }
                else -> {
                    val fragment = ClassDetailsFragment()
                    val args = Bundle()
                    args.putSerializable("class", model)
                    fragment.arguments = args
                    this@BookableListPagerFragment.startFragment(fragment)
                }
            }
        }
    }

    // A cancelled pass opens the refund dialog, but only when an activity exists. Otherwise
    // DailyPassDetailsFragment gets the pass under "MY_DAILY_PASS"; that branch does not check for
    // an activity.
    final override fun onDailyPassSelected(session: DailyPassModel) {
        if (session.isCancelled()) {
            activity?.run {
                with(
                    RefundInfoDialog(
                        this,
                        session,
                        object : RefundInfoDialog.RefundActionListener {
                            // Booking from a cancelled daily pass is ignored.
                            override fun onBookingClicked(bookable: Bookable) {}
                            override fun onClubClicked(club: ClubModel) {
                                this@BookableListPagerFragment.startFragment(ClubDetailsFragment.newInstance(club))
                            }
                        },
                        {
                            trackScreen()
                        }
                    )
                ) {
                    show()
                }
            }
        } else {
            val fragment = DailyPassDetailsFragment()
            val args = Bundle()
            args.putSerializable("MY_DAILY_PASS", session)
            fragment.arguments = args
            startFragment(fragment)
        }
    }

    // Same screen as the non-refund path of onClassSelected, but it skips the status check and
    // sets shouldShowRateDialog.
    final override fun onClassDetailsRequested(model: ClassModel) {
        val fragment = ClassDetailsFragment()
        val args = Bundle()
        args.putSerializable("class", model)
        fragment.arguments = args
        fragment.shouldShowRateDialog = true
        startFragment(fragment)
    }

    override fun onMyBookingsRequested(model: ClassModel) {
        val activity = activity
        // Does nothing unless the host activity is a HomeActivity.
        if (activity is HomeActivity) {
            activity.navigateToPenalty("my_bookings")
        }
    }

    // Starts a new search built from the class: its program, its club (resolved with the activity
    // as context) and its first instructor. The instructor is null when the list is null or empty.
    override fun onBookAgain(model: ClassModel) {
        activity?.run {
            val subTopic = model.program
            val location = model.club(this)
            val instructor =
                model.instructors
                    ?.firstOrNull()
            // A missing program or instructor puts a null name under its key.
            val eventBundle = Bundle()
            eventBundle.putString(
                "subtopic_name",
                subTopic?.name()
            )
            eventBundle.putString(
                "club_name",
                location.name()
            )
            eventBundle.putString(
                "instructor_name",
                instructor?.name()
            )
            kotlin.jvm.internal.k_2.b1(
                this,
                "app_event_tap_book_again_button",
                eventBundle
            )
            // The search screen reads these under "subTopic", "location" and "instructor"; missing
            // values are stored as null.
            val args = Bundle()
            args.putSerializable(
                "subTopic",
                subTopic
            )
            args.putSerializable(
                "location",
                location
            )
            args.putSerializable(
                "instructor",
                instructor
            )
            // Opened with the FORWARD animation.
            this@BookableListPagerFragment.startFragment(
                HomeTabSearchResultFragment().apply { arguments = args },
                FragmentHistoryManager.Animate.FORWARD
            )
        }
    }
}
