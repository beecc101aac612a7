/*
 * Supplies the current time in milliseconds, formatted as a UTC string by DateUtils.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.DateUtils;

public class TimestampProvider implements ValueProvider {
    @Override
    public String getValue() {
        long timeOfRequest = System.currentTimeMillis();
        return DateUtils.formatUtc(timeOfRequest);
    }
}
