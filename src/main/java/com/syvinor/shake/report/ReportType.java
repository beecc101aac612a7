/*
 * Kinds of report, each with the lowercase text that getValue returns, such as "non_fatal" for
 * NON_FATAL.
 */
package com.syvinor.shake.report;

import androidx.annotation.Keep;

@Keep
public enum ReportType {
    MANUAL("manual"),
    AUTOMATIC("automatic"),
    FATAL("fatal"),
    NON_FATAL("non_fatal");

    private final String value;

    ReportType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
