package com.syvinor.shake.internal;

/**
 * Runs a crash listener first, then hands the crash on to a delegate handler.
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    //listener that is called when a crash occurs
    private UncaughtCrashListener crashListener;

    //handler to delegate to after the crash listener has run
    private Thread.UncaughtExceptionHandler defaultHandler;

    //sets the callback that will be called when a crash occurs, this listener will be executed from the crash thread.
    public void setCrashListener(UncaughtCrashListener crashListener) {
        this.crashListener = crashListener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //notify the crash listener from the crashing thread
        if (crashListener != null) {
            // Runs on the crashing thread before the delegate, which may end the process. Anything
            // the listener needs must happen here.
            crashListener.onCrash(t, e);
        }

        //pass the crash on to the delegate handler
        if (defaultHandler != null) {
            // Without a delegate the crash stops here, and no further default handling runs.
            defaultHandler.uncaughtException(t, e);
        }
    }

    public void setDefaultHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }
}
