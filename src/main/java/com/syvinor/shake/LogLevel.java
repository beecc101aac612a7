package com.syvinor.shake;

import androidx.annotation.Keep;

@Keep
public enum LogLevel {
    VERBOSE("V"),
    DEBUG("D"),
    INFO("I"),
    WARN("W"),
    ERROR("E");

    private final String logLetter;

    LogLevel(String logLetter) {
        this.logLetter = logLetter;
    }

    /**
     * The single letter logcat uses for this level.
     */
    public String getLogLetter() {
        return logLetter;
    }
}
