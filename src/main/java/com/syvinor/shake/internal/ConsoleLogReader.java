/*
 * Captures recent device log output and turns it into ConsoleLogEvent objects. readConsoleLogs
 * calls readLogcat, which runs logcat once and writes a delimiter line before every entry header.
 * readConsoleLogs then splits the text on that line and hands each block to parseLogLine.
 * parseLogLine takes the time, the pid:tid pair and the level/tag from the header and joins them
 * with the message; formatTimestamp turns the local time into a UTC string. SimpleDateFormat is
 * not thread-safe and is held per instance, so one reader should not be used from two threads at
 * once.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ConsoleLogEvent;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConsoleLogReader {

    /**
     * Passed to logcat's -t option, which prints only this many of the most recent lines and then
     * exits instead of streaming.
     */
    private static final int FETCH_LOG_LINES = 1000;
    // Separates log entries in the logcat output
    private static final String DELIMITER = "NUcUDJtM2Z6GuQQnG4PordFwXDdLWQo3FjDubsMUmcwQi3U8s";

    /**
     * Used only for the current year, because the month-day times in the long format carry no
     * year.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Returns whatever was read before any failure, or an empty string if logcat could not be
     * started.
     */
    private String readLogcat() {
        StringBuilder sb = new StringBuilder();
        Process process = null;

        try {
            // With -v long, each entry is a header line shaped like "[ MM-dd HH:mm:ss.SSS  1234:
            // 5678 I/Tag ]", followed by its message lines and a blank line.
            String command = "logcat -v long -t " + FETCH_LOG_LINES;

            process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream())
            );

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Skip lines starting with ---
                if (line.startsWith("---")) {
                    continue;
                }

                // Place a delimiter before each entry header
                Matcher emptyLine = Pattern.compile("^\\[ .* \\]\\s*$").matcher(line);
                // A header is a whole line that opens with "[ " and closes with " ]", allowing
                // trailing spaces. Putting the delimiter on its own line just before it makes
                // every split block begin with its header.
                if (emptyLine.find()) {
                    sb.append(DELIMITER);
                    sb.append("\n");
                }

                sb.append(line);
                sb.append("\n");
            }
            bufferedReader.close();


        } catch (Exception e) {
            // A failure to start or read logcat is only logged, and the caller goes on to parse
            // whatever partial text was collected.
            Logger.logErrorWithThrowable("Failed to get logcat output", e);
        } finally {
            if (process != null) {
                // Ends the logcat process whether or not reading finished.
                process.destroy();
            }
        }

        return sb.toString();
    }

    public List<ConsoleLogEvent> readConsoleLogs() {
        List<ConsoleLogEvent> result = new ArrayList<>();

        try {
            String logcat = this.readLogcat();

            // A delimiter precedes the first header, so the first piece is usually empty and
            // parseLogLine returns null for it.
            String[] messages = logcat.split(DELIMITER + "\\n");
            for (String msg : messages) {
                ConsoleLogEvent consoleLogEvent = parseLogLine(msg);
                if (consoleLogEvent != null) {
                    result.add(consoleLogEvent);
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to parse console logs", e);
        }

        return result;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss.SSS" string in the device's default time zone, converts it to
     * epoch milliseconds and formats that as UTC through DateUtils. It returns an empty string
     * when parsing fails.
     */
    public String formatTimestamp(String timestamp) {
        try {
            Date date = dateFormat.parse(timestamp);
            if(date == null) {
                return "";
            }
            long epochTimestamp = date.getTime();
            return DateUtils.formatUtc(epochTimestamp);
        } catch (ParseException e) {
            Logger.logErrorWithThrowable("Failed parsing date", e);
            return "";
        }
    }

    /**
     * Trace: the header "[ MM-dd HH:mm:ss.SSS  1234: 5678 I/Activity ]" with the message "started"
     * loses its brackets, then its time. "1234: 5678" is matched as pid:tid and "I/Activity" as
     * level/tag, which gives "1234: 5678 I/Activity: started". A block without a second line
     * returns null.
     */
    private ConsoleLogEvent parseLogLine(String line) {
        try {
            if (StringUtils.isBlank(line)) {
                return null;
            }

            // Splits at the first newline only, so a multi-line message stays whole in the second
            // part.
            String[] matches = line.split("\\n", 2);

            if (matches.length > 1) {
                String metadata = matches[0];
                String message = matches[1];

                // Clean up metadata
                metadata = metadata.replaceAll("^\\[\\s+", "");
                metadata = metadata.replaceAll("\\s+\\]$", "");

                // Clean up message
                message = message.replaceAll("^\\s+", "");
                message = message.replaceAll("\\s+$", "");

                // Message length up to 5000 characters
                final int MESSAGE_LIMIT = 5000;
                // Applied after trimming, so the 5000-character limit counts only the message text
                // without surrounding whitespace.
                if (message.length() > MESSAGE_LIMIT) {
                    message = message.substring(0, MESSAGE_LIMIT);
                }

                // Extract timestamp from metadata
                Matcher timestampMatcher = Pattern
                        .compile("[0-9]+-[0-9]+ [0-9]+:[0-9]+:[0-9]+.[0-9]+")
                        .matcher(metadata);
                String timestamp = "";
                if (timestampMatcher.find()) {
                    int year = this.calendar.get(Calendar.YEAR);
                    String ts = timestampMatcher.group();
                    // The time has to be removed first; otherwise the pid:tid pattern below would
                    // match the hour and minute digits around the time's first colon.
                    metadata = metadata.replace(ts, "");

                    // The current year is prepended so the string fits dateFormat's yyyy-MM-dd
                    // pattern. If no time is found, the timestamp stays empty.
                    timestamp = formatTimestamp(year + "-" + ts);
                }

                // Extract pid and tid from metadata
                Matcher pidTidMatcher = Pattern
                        .compile("\\s*[0-9]*\\s*:\\s*[0-9]*\\s*")
                        .matcher(metadata);
                String pidTid = "";
                // If no pid:tid pair is found, the message is still built and begins with a space.
                if (pidTidMatcher.find()) {
                    pidTid = pidTidMatcher.group();

                    // Clean up pidTid
                    pidTid = pidTid.replaceAll("^\\s+", "");
                    pidTid = pidTid.replaceAll("\\s+$", "");
                }

                // Extract log_level and tag from metadata as (I/Activity)
                Matcher logLevelAndTagMatcher = Pattern
                        .compile("[^0-9]\\/.*")
                        .matcher(metadata);
                String logLevelAndTag = "";
                // The class needs one non-digit character right before the slash, so for "
                // I/Activity" the match starts at the level letter and runs to the end of the
                // metadata.
                if (logLevelAndTagMatcher.find()) {
                    logLevelAndTag = logLevelAndTagMatcher.group();

                    // Clean up logLevelAndTag
                    logLevelAndTag = logLevelAndTag.replaceAll("^\\s+", "");
                    logLevelAndTag = logLevelAndTag.replaceAll("\\s+$", "");
                }

                String newMessage = pidTid + " " + logLevelAndTag + ": " + message;
                ConsoleLogEvent consoleLogEvent = new ConsoleLogEvent();
                consoleLogEvent.setMessage(newMessage);
                consoleLogEvent.setTimestamp(timestamp);

                return consoleLogEvent;
            }
        } catch (Exception e) {
            // Failures are caught per block, so a bad entry yields null and the remaining blocks
            // are still parsed.
            Logger.logErrorWithThrowable("Failed to parse console logs", e);
        }
        return null;
    }

}
