/*
 * Minimal contract for components that are started and later stopped.
 */
package com.syvinor.shake.internal;

public interface Lifecycle2 {
    void start();

    void stop();
}
