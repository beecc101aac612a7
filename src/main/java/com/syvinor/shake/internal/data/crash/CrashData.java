package com.syvinor.shake.internal.data.crash;

import java.util.List;

/**
 * The threads collected for one crash, the crashing thread first.
 */
public class CrashData {

    private List<CrashThread> threads;

    public CrashData(List<CrashThread> threads) {
        this.threads = threads;
    }

    public List<CrashThread> getThreads() {
        return threads;
    }
}
