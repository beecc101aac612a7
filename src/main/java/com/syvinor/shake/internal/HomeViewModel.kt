/*
 * Builds the home screen as a list of items and publishes it through screenState, reacting to
 * changes in the reports directory. A file observer started at construction calls loadReports,
 * which refreshes pending reports from ReportManager synchronously and fetches the user's tickets
 * in a coroutine. Each of these paths ends in updateScreen, which rebuilds the whole list from the
 * current tickets and pendingReports fields. Pressing the new-ticket panel fills the shared
 * InvocationData and fires newTicketEvent, and the logo fires logoEvent; onCleared stops the
 * observer.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.data.Ticket
import com.syvinor.shake.internal.data.User
import com.syvinor.shake.internal.helpers.FileChangeObserver
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import java.io.File
import kotlinx.coroutines.launch

internal class HomeViewModel(
    application: Application,
    userStorage: UserStorage2,
    private val shakeReportGenerator: ShakeReportGenerator,
    private val reportManager: ReportManager,
    private val reportMapper: ReportToTicketMapper,
    private val invocationData: InvocationData,
    private val pendingItemMapper: TicketToItemMapper,
    private val ticketItemMapper: PickerItemMapper,
    private val ticketRepository: TicketRepository,
) : AndroidViewModel(application) {
    private var reportsObserver: FileChangeObserver? = null
    val screenState = MutableLiveData<ItemHolder>()
    val newTicketEvent = SingleLiveEvent<Boolean>()
    val logoEvent = SingleLiveEvent<Boolean>()
    /**
     * Read once at construction; without a user and a user id, ticket fetching does nothing.
     */
    private var user: User? = userStorage.getUser()
    private var tickets: List<Ticket> = ArrayList()
    private var pendingReports: List<Ticket> = ArrayList()

    init {
        // The first screen is built before any reports or tickets are loaded, so it shows only the
        // fixed items.
        updateScreen()
        startWatchingReports()
    }

    private fun loadReports() {
        fetchReportedTickets()
        updatePendingReports()
    }

    private fun onLogoPressed() {
        logoEvent.value = true
    }

    /**
     * The three fields are copied into the shared invocation data before the event fires, so
     * whoever reacts to it reads a complete report. The screenshot and the recording are left out.
     */
    private fun onNewTicketPressed() {
        viewModelScope.launch {
            // The local name shadows the property, so the property is reached through
            // this@HomeViewModel below.
            val invocationData = shakeReportGenerator.buildShakeReport(
                takeScreenshot = false,
                recordVideo = false,
            )

            // set invocationData
            this@HomeViewModel.invocationData.videoPath = invocationData.videoPath
            this@HomeViewModel.invocationData.screenshotPath = invocationData.screenshotPath
            this@HomeViewModel.invocationData.shakeReport = invocationData.shakeReport

            // postValue hands the event over to the main thread.
            newTicketEvent.postValue(true)
        }
    }

    private fun startWatchingReports() {
        // 512 is FileObserver.DELETE
        reportsObserver = FileChangeObserver(
            File(ReportManager.getReportsDir(getApplication()).absolutePath),
            512,
        ) {
            loadReports()
        }
        reportsObserver?.startWatching()
    }

    private fun stopWatchingReports() {
        reportsObserver?.stopWatching()
    }

    override fun onCleared() {
        stopWatchingReports()
        super.onCleared()
    }

    private fun createHomeItems(): MutableList<PanelItem> {
        val panelItems = ArrayList<PanelItem>()
        panelItems.add(
            PanelItem(
                icon = R.drawable.shake_sdk_ic_new_ticket,
                title = R.string.shake_sdk_home_panel_submit_ticket,
            ) {
                this.onNewTicketPressed()
            },
        )
        return panelItems
    }

    private fun fetchReportedTickets() {
        viewModelScope.launch {
            val u = user ?: return@launch
            val userId = u.userId ?: return@launch

            // Showing the stored tickets first lets the screen update before the network call; the
            // second load then reflects whatever the fetch changed.
            loadReportedTickets()

            ticketRepository.fetchTickets(userId)

            // reload after fetching
            loadReportedTickets()
        }
    }

    private fun updatePendingReports() {

        val pendingReports = ArrayList<ShakeReport>()

        // Only reports flagged userReported count as pending; the rest are left out.
        this.reportManager.reports.forEach {
            if (it.userReported) {
                pendingReports.add(it)
            }
        }

        this.pendingReports = this.reportMapper.toTickets(pendingReports)

        updateScreen()
    }

    /**
     * Order on screen: title, subtitle, the panel with its single new-ticket entry, pending
     * reports, fetched tickets, then the logo. A fresh ItemHolder is assigned each time, so
     * observers receive a new list and not a mutated one.
     */
    private fun updateScreen() {

        val items = ItemHolder()
        items.items.add(SpacerItem(R.string.shake_sdk_home_title))
        items.items.add(ResourceItem(R.string.shake_sdk_home_subtitle))
        items.items.add(ItemSection(createHomeItems()))
        items.items.addAll(pendingItemMapper.mapToItems(pendingReports))
        items.items.addAll(ticketItemMapper.toPickerItems(tickets))
        items.items.add(
            LogoComponent(R.string.shake_sdk_logo_text, R.drawable.shake_sdk_ic_logo_small, {
                onLogoPressed()
            }),
        )

        screenState.value = items
    }

    private suspend fun loadReportedTickets() {
        this.tickets = ticketRepository.getTickets()

        updateScreen()
    }
}
