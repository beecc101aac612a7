/*
 * Appends one line (timestamp, log letter, colon, message) to a line-based file store. It then
 * drops the oldest lines until the total is under 512 KiB and rewrites the whole file on every
 * call.
 */
package com.syvinor.shake.internal;

import android.util.Log;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.List;

public class LogFileWriter {

    private final static int MAX_LOG_FILE_SIZE = 512 * 1024;

    private final StringListFileStore logFile;

    public LogFileWriter(StringListFileStore logFile) {
        this.logFile = logFile;
    }

    public void writeLog(LogLevel logLevel, String message) {
        try {
            // Format is: {timestamp} {logLevel}:{message}
            String log = DateUtils.currentTimestamp()
                    + " " + logLevel.getLogLetter()
                    + ":" + message;

            // Add log to the stored lines
            List<String> logs = logFile.readLines();
            // readLines must return a modifiable list; otherwise add throws and the catch below
            // skips the write.
            logs.add(log);

            // Drop logs from beginning until they fit max log file size
            long currentLogsSize = 0;
            for (int i = 0; i < logs.size(); i++) {
                currentLogsSize += logs.get(i).getBytes().length;
            }

            // Sizes are bytes in the default charset, without line separators. For example,
            // 524,300 bytes with a 100-byte oldest line drops that line and stops at 524,200.
            while (currentLogsSize >= MAX_LOG_FILE_SIZE) {
                long firstLogSize = logs.get(0).getBytes().length;
                logs.remove(0);

                currentLogsSize -= firstLogSize;
            }

            logFile.deleteFile();
            logFile.writeLines(logs);
        } catch (Exception ex) {
            Log.w("Shake", "Failed to write log file", ex);
        }
    }

}
