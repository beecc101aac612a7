/*
 * Starts a RetryReportTask with the path and delay taken from the DelayedRetry, then quits
 * whichever retry worker thread ReportManager holds at that moment.
 */
package com.syvinor.shake.internal;

public final class RetryTaskLauncher implements Runnable {

    public final DelayedRetry delayedRetry;

    public RetryTaskLauncher(DelayedRetry r) {
        delayedRetry = r;
    }

    @Override
    public final void run() {
        String pathString = delayedRetry.path;
        Long nextCount = delayedRetry.delay;
        ReportManager.RetryReportTask task = new ReportManager.RetryReportTask(nextCount, pathString);
        task.execute();
        ReportManager.getRetryThread().quit();
    }
}
