/*
 * Snapshots console log output into an EventStore. dumpConsoleLogs replaces the stored session
 * with a fresh read, and getConsoleLogs returns whatever the store holds from the last dump.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ConsoleLogEvent;
import com.syvinor.shake.internal.utils.Logger;

import java.util.List;

public class ConsoleLogDumper {

    private final EventStore logSink;
    private final ConsoleLogReader consoleLogReader;

    public ConsoleLogDumper(EventStore logSink) {
        this.logSink = logSink;
        this.consoleLogReader = new ConsoleLogReader();
    }

    public void dumpConsoleLogs() {
        try {
            // Read the current console logs and replace the stored ones with them
            var consoleLogEvents = consoleLogReader.readConsoleLogs();

            // If reading throws, this clear is skipped, so the previously stored logs survive a
            // failed dump.
            logSink.clearSession();
            logSink.addConsoleLogEvents(consoleLogEvents);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to dump console logs", e);
        }
    }

    public List<ConsoleLogEvent> getConsoleLogs() {
        return logSink.getConsoleLogEvents();
    }
}
