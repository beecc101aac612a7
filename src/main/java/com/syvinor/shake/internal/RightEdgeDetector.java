package com.syvinor.shake.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.Logger;

public class RightEdgeDetector implements View.OnTouchListener {

    // maximum distance from the right screen edge at which the pan may start
    @SuppressWarnings("FieldCanBeLocal")
    private static final int DISTANCE_FROM_BORDER_THRESHOLD = 40;

    // minimum horizontal distance of the pan
    private static final float MIN_PAN_DISTANCE = 500.0F;

    // minimum horizontal velocity of the pan
    private static final float MIN_PAN_VELOCITY = 100.0F;

    private final GestureDetector gestureDetector;

    private final DeviceInfo deviceInfo;

    private RightEdgeListener edgeListener;

    public RightEdgeDetector(Context context) {
        gestureDetector = new GestureDetector(context, new RightEdgeGestureListener());

        deviceInfo = new DeviceInfo(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the gesture detector. Its result decides whether the view consumes
        // the event.
        return gestureDetector.onTouchEvent(event);
    }

    public void setEdgeListener(RightEdgeListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    public interface RightEdgeListener {
        void onRightEdgePan();
    }

    public final class RightEdgeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true on down lets GestureDetector keep tracking the gesture; otherwise
            // onFling is never called.
            return true;
        }

        // notifies the listener of a long, fast horizontal fling that starts near the right screen edge
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (e1 == null || e2 == null) {
                Logger.logError(
                        "Right edge pan failed because one of motion events is null; e1 is null = " + (e1 == null) + ", " +
                                "e2 is null = " + (e2 == null));
                // Returning false reports the fling as not handled.
                return false;
            }

            double screenRightEdge = Double.parseDouble(deviceInfo.getScreenWidth());
            // Raw X is in screen pixels, matching the screen width. For example, with width 1080 a
            // start at 1050 is 30 from the edge, within the 40 limit.
            double distanceFromScreenRightEdge = screenRightEdge - e1.getRawX();

            // Direction is not checked: only absolute values are compared, so flings toward or
            // away from the edge both qualify.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();

            // check if the swipe is horizontal, long and fast enough, and starts near the right edge
            if (Math.abs(dx) > Math.abs(dy)
                    && Math.abs(dx) > MIN_PAN_DISTANCE
                    && Math.abs(velocityX) > MIN_PAN_VELOCITY
                    && distanceFromScreenRightEdge <= DISTANCE_FROM_BORDER_THRESHOLD) {
                if (edgeListener != null) {
                    edgeListener.onRightEdgePan();
                }
                return true;
            }

            return false;
        }
    }
}
