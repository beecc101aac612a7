/*
 * Records log messages into an EventStore without blocking the caller. log checks the SDK switch
 * and its arguments on the calling thread, truncates the message, and queues the building and
 * storing of the LogEvent on the executor. getLogEvents reads straight from the same store.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.utils.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class LogEventRecorder {

    private final EventStore logStore;
    private final ValueProvider session;
    private final ExecutorService executor;
    private final ShakeSettings settings;

    public LogEventRecorder(
            EventStore logStore,
            ValueProvider session,
            ShakeSettings settings,
            ExecutorService executor) {
        this.logStore = logStore;
        this.session = session;
        this.executor = executor;
        this.settings = settings;
    }

    public List<LogEvent> getLogEvents() {
        return this.logStore.getLogEvents();
    }

    public void log(LogLevel level, String message) {
        // When the SDK is disabled, or when level or message is null, the call is dropped
        // silently.
        if (!this.settings.isSdkEnabled()) {
            return;
        }

        if (level == null || message == null) {
            return;
        }

        // Truncated before queueing, so the task captures only the shorter string; the limit
        // passed is 5120.
        String truncated = StringUtils.truncate(message, 5 * 1024);
        this.executor.execute(() -> {
            LogEvent logEvent = new LogEvent();
            logEvent.setLevel(toLevelName(level));
            logEvent.setMessage(truncated);
            logEvent.setTimestamp(getSessionId());
            logStore.addLogEvent(logEvent);
        });
    }

    private String toLevelName(LogLevel level) {
        return level.toString().toUpperCase();
    }

    private String getSessionId() {
        return this.session.getValue();
    }

}
