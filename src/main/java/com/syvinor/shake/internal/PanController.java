/*
 * Pan gesture source that reports right-edge pans to one settable listener.
 */
package com.syvinor.shake.internal;

public interface PanController {
    void setListener(RightEdgeDetector.RightEdgeListener rightEdgeListener);

    void start();

    void stop();
}
