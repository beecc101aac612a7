/*
 * Turns an ISO-style timestamp into the largest whole unit of time elapsed since now, checking
 * years, months, days, hours and minutes in that order. Anything under a minute is reported as
 * Now. Null or unparseable input gives an empty TimeFrame.
 */
package com.syvinor.shake.internal;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DefaultRelativeTimeFormatter implements RelativeTimeFormatter {

    /**
     * Returns null for null input or for text the pattern rejects, since the ParseException is
     * swallowed and the timestamp stays null.
     */
    private final Date parseDate(String isoString) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ", Locale.US);
        format.setTimeZone(TimeZone.getDefault());

        Long timeStamp = null;
        if (isoString != null) {
            try {
                Date date = format.parse(isoString);
                timeStamp = date != null ?
                        Long.valueOf(date.getTime()) :
                        null;
            } catch (ParseException ignored) {
            }
        }
        if (timeStamp == null) {
            return null;
        }
        return new Date(timeStamp);
    }

    @Override
    public TimeFrame format(String isoString) {
        Date date = parseDate(isoString);

        if (date == null) return new TimeFrame();

        Date now = new Date();

        // Whole seconds elapsed, floored; this is negative for a timestamp in the future.
        double secondsAgo = Math.floor((now.getTime() - date.getTime()) / 1000.0);

        // Units have fixed lengths: a year is 365 days and a month is 30 days. For example, 90,000
        // seconds gives 0 years, 0 months and 1 day, so the result is TimeFrame(1, "d").
        int years = (int) Math.floor(secondsAgo / (365 * 24 * 60 * 60));
        if (years >= 1) {
            return new TimeFrame(years, "y");
        }

        int months = (int) Math.floor(secondsAgo / (30 * 24 * 60 * 60));
        if (months >= 1) {
            return new TimeFrame(months, "mo");
        }

        int days = (int) Math.floor(secondsAgo / (24 * 60 * 60));
        if (days >= 1) {
            return new TimeFrame(days, "d");
        }

        int hours = (int) Math.floor(secondsAgo / (60 * 60));
        if (hours >= 1) {
            return new TimeFrame(hours, "h");
        }

        int minutes = (int) Math.floor(secondsAgo / 60);
        if (minutes >= 1) {
            return new TimeFrame(minutes, "m");
        }

        // Reached for under 60 seconds and also for future times, where every quotient is below 1;
        // the count passed is the floored minutes, which is 0 within the last minute.
        return new TimeFrame(minutes, "Now");
    }
}
