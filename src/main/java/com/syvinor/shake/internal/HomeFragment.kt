/*
 * Shows the home screen: a toolbar with back and close actions over a RecyclerView whose
 * ComponentAdapter receives item lists from an activity-scoped HomeViewModel. onViewCreated builds
 * the toolbar first, because that step creates the FadingScrollListener that setupRecyclerView
 * then attaches. Only afterwards does it obtain the view model and observe its three streams.
 * Screen state goes to the adapter, logo events open a link from resources, and new-ticket events
 * ask the host listener to show the new ticket screen. The companion functions forward to the same
 * private handlers.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.helpers.FadingScrollListener
import com.syvinor.shake.internal.utils.ActivityHelper
import com.syvinor.shake.internal.utils.AndroidUtils
import com.syvinor.shake.ui.base.BaseShakeFragment

internal class HomeFragment : BaseShakeFragment(

    contentLayoutId = R.layout.shake_sdk_home_fragment

) {

    private val adapter = ComponentAdapter()
    private var viewModel: HomeViewModel? = null
    private var titleHelper: FadingScrollListener? = null
    /**
     * Each dependency is pulled from ServiceRegistry when the fragment is constructed; the !!
     * makes construction throw if any lookup returns null.
     */
    private val userStorage: UserStorage2 = ServiceRegistry.getVideoRecorder()!!
    private val shakeReportGenerator: ShakeReportGenerator = ServiceRegistry.getNetworkState()!!
    private val reportManager: ReportManager = ServiceRegistry.getReportStore()!!
    private val reportMapper: ReportToTicketMapper = ServiceRegistry.getPreferences()!!
    private val invocationData: InvocationData = ServiceRegistry.getInvocationData()!!
    private val ticketRepository: TicketRepository = ServiceRegistry.getShakeDetector()!!
    private val pendingItemMapper: PickerItemMapper = ServiceRegistry.getUserInfoProvider()!!
    private val ticketItemMapper: TicketToItemMapper = ServiceRegistry.getSyncManager()!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached; onCreate runs after attachment.
        ActivityHelper.attachTo(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupRecyclerView()

        val app = activity?.application!!
        // Keyed to the activity, so an existing HomeViewModel in its store is reused and the
        // factory only runs when none exists yet.
        viewModel = ViewModelProvider(
            activity!!,
            ViewModelFactory(
                app,
                userStorage,
                shakeReportGenerator,
                reportManager,
                reportMapper,
                invocationData,
                ticketItemMapper,
                pendingItemMapper,
                ticketRepository
            )
        )[HomeViewModel::class.java].also {
            it.apply {
                // Observers follow the view lifecycle, so they are removed when the view is
                // destroyed; a null stream gets no observer.
                screenState?.observe(viewLifecycleOwner) { items ->
                    submitList(items)
                }
                logoEvent?.observe(viewLifecycleOwner) { isRepeated ->
                    openLogoLink(isRepeated)
                }
                newTicketEvent?.observe(viewLifecycleOwner) { state ->
                    refreshContent(state)
                }
            }
        }
    }

    private fun openLogoLink(link: Boolean) {
        // If the fragment has no activity, getString is skipped and nothing opens.
        activity?.getString(R.string.shake_sdk_logo_link)?.let { url ->
            AndroidUtils.openUrl(activity!!, url)
        }
    }

    private fun submitList(items: ItemHolder) {
        adapter.submitList(items.items)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        val widgetList = view?.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)

        widgetList?.layoutManager = layoutManager
        widgetList?.adapter = adapter
        // titleHelper is only set once setupToolbar has run; otherwise no scroll listener is
        // added.
        titleHelper?.let { helper ->
            widgetList?.addOnScrollListener(helper)
        }
    }

    private fun setupToolbar() {
        val holder = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = holder?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        // Set Home arrow navigation icon click listener
        toolbar?.setNavigationOnClickListener { goBack() }
        // Set toolbar menu icons click listener
        toolbar?.menu?.findItem(R.id.shake_sdk_action_close)?.setOnMenuItemClickListener {
            closeShake()
            // Returning true marks the close click as handled.
            true
        }

        val title = holder?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        title?.text = context?.getString(R.string.shake_sdk_home_title)
        titleHelper = FadingScrollListener(title)
    }

    private fun refreshContent(state: Boolean) {
        // Nothing happens if no listener is set.
        listener?.showNewTicketScreen()
    }

    /**
     * Each forwards to a private handler; null arguments hit !! and throw.
     */
    companion object {
        fun x(fragment: HomeFragment, view: View?) {
            fragment.goBack()
        }

        fun B(fragment: HomeFragment, items: ItemHolder?) {
            fragment.submitList(items!!)
        }

        fun y(fragment: HomeFragment, isRepeated: Boolean?) {
            fragment.openLogoLink(isRepeated!!)
        }

        fun z(fragment: HomeFragment, state: Boolean?) {
            fragment.refreshContent(state!!)
        }
    }
}
