/*
 * Reduces every scroll that a GestureDetector reports to a single onScrollDetected callback,
 * ignoring the events and distances, and marks the scroll as consumed.
 */
package com.syvinor.shake.internal;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onScrollDetected();

        // Consume the scroll event
        return true;
    }

    public abstract void onScrollDetected();

}
