package com.syvinor.shake.internal.data;

/**
 * A black box sample with the time it was taken, formatted as DateUtils formats timestamps.
 */
public interface TimeOccurred {

    String getTimeOccurred();
}
