/*
 * Contract for turning a timestamp string into a TimeFrame.
 */
package com.syvinor.shake.internal;

public interface RelativeTimeFormatter {
    TimeFrame format(String isoString);
}
