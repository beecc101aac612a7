/*
 * Runs on the retry worker thread. It posts a RetryTaskLauncher for itself to ReportManager's
 * shared handler after delay seconds (delay × 1000 ms), so the retry itself starts on that
 * handler's thread.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

public final class DelayedRetry implements Runnable {

    public final long delay;
    public final String path;

    public DelayedRetry(long delay, String path) {
        this.delay = delay;
        this.path = path;
    }

    @Override
    public final void run() {
        long nextCount = delay;
        Logger.logDebug("Upload failed, retrying in " + nextCount);
        ReportManager
                .getHandler()
                .postDelayed(
                        new RetryTaskLauncher(this),
                        nextCount * 1000);
        System.out.println();
    }
}
