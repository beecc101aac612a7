/*
 * CrashHandler2 calls onCrash on the crashing thread before delegating further.
 */
package com.syvinor.shake.internal;

public interface UncaughtCrashListener {
    void onCrash(Thread t, Throwable e);
}
