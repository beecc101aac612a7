package com.syvinor.shake.internal.data;

/**
 * An event of the activity history. The type tells which list of ActivityHistory it belongs to.
 */
public interface ActivityHistoryEvent {

    enum EventType {
        LOG,
        CONSOLE_LOG,
        NOTIFICATION,
        NETWORK_REQUEST,
        SYSTEM,
        TOUCH,
        VIEW_CONTROLLER_HISTORY
    }

    EventType getActivityHistoryEventType();

    String getTimestamp();
}
