/*
 * Turns the host app's raw motion events into TouchEvent records for the view a finger lifted
 * from. handleTouchEvent keeps a pooled copy of each down in downEvent; an up that finds a stored
 * down goes to onTap, which hit-tests the window's view tree, builds the event and saves it in
 * lastTouchEvent. With activity history enabled, the event is also handed to one background thread
 * that appends it to the store in tap order. The crash callbacks freeze lastTouchEvent into
 * touchEventForCrash.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvinor.shake.internal.data.TouchEvent;
import com.syvinor.shake.internal.utils.AndroidUtils;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns taps on the host app's views into touch events. A tap is stored while activity history
 * is on; the last one is also kept in memory, so a crash report can carry the tap just before the
 * crash. Private views are recorded by class name only.
 */
public class TouchTracker2 {

    private static final String TOUCH_TYPE_TAP = "tap";

    private final EventStore store;
    private final ShakeSettings settings;
    private final PrivacyManager privacyManager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Non-null while a gesture is open; it is a pooled copy, so it must go through clearDownEvent
     * to be recycled before it is dropped or replaced.
     */
    private MotionEvent downEvent;
    private TouchEvent lastTouchEvent;
    /**
     * Stays null until a crash callback runs, and later taps do not change it.
     */
    private TouchEvent touchEventForCrash;

    public TouchTracker2(EventStore store, ShakeSettings settings, PrivacyManager privacyManager) {
        this.store = store;
        this.settings = settings;
        this.privacyManager = privacyManager;
    }

    /**
     * A down followed by an up is a tap on the deepest visible view under the up position. Touches
     * on the SDK's own screens are not tracked.
     */
    public void handleTouchEvent(MotionEvent motionEvent, Activity activity) {
        if (motionEvent == null || activity == null || AndroidUtils.isShakeActivity(activity)) {
            return;
        }

        // Masked actions ignore extra pointers: ACTION_POINTER_DOWN and ACTION_POINTER_UP fall to
        // default and neither start nor end a tap.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearDownEvent();
                // A copy, so the stored down does not depend on the passed event, which the caller
                // may reuse.
                downEvent = MotionEvent.obtain(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                // An up with no stored down, as after ACTION_CANCEL or stopTracking, is ignored;
                // movement between down and up is not checked, so only the up position decides the
                // target.
                if (downEvent != null) {
                    clearDownEvent();
                    onTap(activity, motionEvent.getRawX(), motionEvent.getRawY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearDownEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Drops a gesture that has started but not ended, so it is not recorded as a tap.
     */
    public void stopTracking() {
        clearDownEvent();
    }

    public List<TouchEvent> getTouchEvents() {
        return store.getTouchEvents();
    }

    public TouchEvent getLastTouchEvent() {
        return lastTouchEvent;
    }

    public TouchEvent getTouchEventForCrash() {
        return touchEventForCrash;
    }

    public void onFatalCrash() {
        touchEventForCrash = lastTouchEvent;
    }

    public void onNonFatalCrash() {
        touchEventForCrash = lastTouchEvent;
    }

    private void clearDownEvent() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }

    private void onTap(Activity activity, float rawX, float rawY) {
        if (activity.getWindow() == null) {
            return;
        }
        // Raw coordinates are screen pixels, matching getLocationOnScreen in contains; the int
        // cast drops fractions, so 120.7 becomes 120.
        View target = findTouchedView(activity.getWindow().getDecorView(), (int) rawX, (int) rawY);
        if (target == null) {
            return;
        }

        TouchEvent touchEvent = buildTouchEvent(target);
        // Set before the setting check, so a crash report still gets the tap when history is off.
        lastTouchEvent = touchEvent;

        if (!settings.isEnableActivityHistory2()) {
            return;
        }
        executor.execute(() -> store.addTouchEvent(touchEvent));
    }

    private TouchEvent buildTouchEvent(View view) {
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.setClassName(view.getClass().getSimpleName());
        touchEvent.setTouchType(TOUCH_TYPE_TAP);
        touchEvent.setTimestamp(DateUtils.formatLocal(System.currentTimeMillis()));

        boolean isPrivate = privacyManager.isExcludedView(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence description = view.getContentDescription();

        // Text wins over content description, which wins over the id name; an excluded view always
        // takes the id branch, so its text and description never enter the event.
        if (!isPrivate && text != null && !StringUtils.isEmpty(text.toString())) {
            touchEvent.setPropertyType(TouchEvent.PropertyType.TEXT);
            touchEvent.setProperty(text.toString());
        } else if (!isPrivate && description != null && !StringUtils.isEmpty(description.toString())) {
            touchEvent.setPropertyType(TouchEvent.PropertyType.CONTENT_DESCRIPTION);
            touchEvent.setProperty(description.toString());
        } else {
            touchEvent.setPropertyType(TouchEvent.PropertyType.ID);
            touchEvent.setProperty(idName(view));
        }
        return touchEvent;
    }

    /**
     * Gives the resource entry name, such as submit for a view with id R.id.submit, or an empty
     * string when the view has no id or the id has no entry.
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static View findTouchedView(View view, int rawX, int rawY) {
        // A hidden view or one not under the point is pruned together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !contains(view, rawX, rawY)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children drawn last lie on top, so they are searched first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = findTouchedView(group.getChildAt(i), rawX, rawY);
                if (child != null) {
                    return child;
                }
            }
        }
        return view;
    }

    private static boolean contains(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        // Rect.contains includes left and top but excludes right and bottom: a 200x50 view at (0,
        // 100) contains (199, 149) but not (200, 149).
        return rect.contains(rawX, rawY);
    }
}
