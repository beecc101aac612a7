/*
 * Gathers recent events from network, system, activity, log, notification, touch and, when the
 * setting allows, console sources into one list, orders it oldest first and caps it at 999
 * entries. buildActivityHistory then walks that list and files each event into the matching typed
 * list of a new ActivityHistory, so each typed list keeps the time order of the combined list.
 * Only collectEvents talks to the sources, and a failing source is logged rather than rethrown.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.ActivityEvent
import com.syvinor.shake.internal.data.ActivityHistory
import com.syvinor.shake.internal.data.ActivityHistoryEvent
import com.syvinor.shake.internal.data.ConsoleLogEvent
import com.syvinor.shake.internal.data.LogEvent
import com.syvinor.shake.internal.data.NetworkRequest
import com.syvinor.shake.internal.data.NotificationEventResource
import com.syvinor.shake.internal.data.SystemEvent
import com.syvinor.shake.internal.data.TouchEvent
import com.syvinor.shake.internal.shake.notification.NotificationEventManager
import com.syvinor.shake.internal.utils.DateUtils
import com.syvinor.shake.internal.utils.Logger

/**
 * Creates the list of events that gets added to the report.
 */
internal class ActivityHistoryCollector(
    private val systemEventsManager: SystemEventTracker,
    private val touchTracker: TouchTracker2,
    private val networkTracker: NetworkRequestLogger,
    private val activityEventsManager: ActivityEventRecorder,
    private val logTracker: LogEventRecorder,
    private val consoleLogsManager: ConsoleLogDumper,
    private val notificationTracker: NotificationEventManager,
    private val featureFlagProvider: ShakeSettings,
) {

    /**
     * If any source throws, the events gathered so far are returned, possibly unsorted and
     * untrimmed.
     */
    private fun collectEvents(): List<ActivityHistoryEvent> {
        var events: MutableList<ActivityHistoryEvent> = ArrayList()
        try {

            events.addAll(networkTracker.getRequests())
            events.addAll(systemEventsManager.getSystemEvents())
            events.addAll(activityEventsManager.getEvents())
            events.addAll(logTracker.getLogEvents())
            events.addAll(notificationTracker.getResources())

            events.addAll(touchTracker.getTouchEvents())

            // Console logs are dumped and then read only when this setting is on; with it off, no
            // console events appear in the history.
            if (featureFlagProvider.isConsoleLogsEnabled2()) {
                // Fetch console logs
                consoleLogsManager.dumpConsoleLogs()
                events.addAll(consoleLogsManager.getConsoleLogs())
            }

            // Reversed, then sorted oldest first by time, so the trim below drops the oldest
            // events whatever their source. Events of the same time keep the reversed order. Each
            // time is parsed once: an unreadable one parses as the current time.
            events.reverse()
            val times = events.associateWith { DateUtils.parseTimestamp(it.getTimestamp()) }
            events.sortBy { times[it] }

            // Remove oldest events
            if (events.size > 999) {
                events =
                    events.subList(events.size - 1000 + 1, events.size)
            }
        } catch (e: Exception) {
            // The error is only logged, so buildActivityHistory still gets a list and never sees
            // this exception.
            Logger.logErrorWithThrowable("Failed to create activity history list.", e)
        }
        return events
    }

    /**
     * Events arrive oldest first, so each typed list is in time order. A type with no branch below
     * is dropped, and an event whose class doesn't match its reported type throws
     * ClassCastException here, outside the guarded collection step.
     */
    fun buildActivityHistory(): ActivityHistory {
        val history = ActivityHistory()

        for (event in collectEvents()) {
            when (event.getActivityHistoryEventType()) {
                ActivityHistoryEvent.EventType.LOG -> {
                    history.getLogEvents().add(event as LogEvent)
                }
                ActivityHistoryEvent.EventType.CONSOLE_LOG -> {
                    history.getConsoleLogEvents().add(event as ConsoleLogEvent)
                }
                ActivityHistoryEvent.EventType.NOTIFICATION -> {
                    history.getNotificationEvents().add(event as NotificationEventResource)
                }
                ActivityHistoryEvent.EventType.NETWORK_REQUEST -> {
                    history.getNetworkRequests().add(event as NetworkRequest)
                }
                ActivityHistoryEvent.EventType.SYSTEM -> {
                    history.getSystemEvents().add(event as SystemEvent)
                }
                ActivityHistoryEvent.EventType.TOUCH -> {
                    history.getTouchEvents().add(event as TouchEvent)
                }
                ActivityHistoryEvent.EventType.VIEW_CONTROLLER_HISTORY -> {
                    history.getActivityEvents().add(event as ActivityEvent)
                }
                else -> {
                }
            }
        }
        return history
    }
}
