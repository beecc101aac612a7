/*
 * Bridges a weakly held activity and a concrete view-package BubbleView to the internal BubbleView
 * interface that createCallback returns. The anonymous implementation reads activityRef and
 * bubbleView when each call is made, so setActivityRef can retarget a callback that already
 * exists. tryAttach builds and attaches a view, and the other methods act on that view; move only
 * saves coordinates to preferences.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.utils.Prefs;
import com.syvinor.shake.internal.view.BubbleView;

import java.lang.ref.WeakReference;

public class BubbleController2 {

    /**
     * Held weakly, so every reader must handle get() returning null; tryAttach and move check for
     * it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Last view built by tryAttach, replaced each time tryAttach finds a live activity that is not
     * finishing; null before the first such call.
     */
    private BubbleView bubbleView;

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public final com.syvinor.shake.internal.BubbleView createCallback() {
        return new com.syvinor.shake.internal.BubbleView() {
            @Override
            public final void setListener(BubbleView.BubbleMoveListener listener) {
                if (bubbleView != null) {
                    bubbleView.setListener(listener);
                }
            }

            @Override
            public final void move(float x, float y) {
                Activity activity = (activityRef != null) ? activityRef.get() : null;
                if (activity != null) {
                    // Saves the given x and y under bubble_x_percent and bubble_y_percent; nothing
                    // is saved once the activity is gone.
                    Prefs.putFloat(activity, "bubble_x_percent", x);
                    Prefs.putFloat(activity, "bubble_y_percent", y);
                }
            }

            @Override
            public final boolean tryAttach(boolean showHelpIcon, boolean showChatIcon, boolean hasUnreadMessages) {
                // Returns false once the referenced activity has been collected or is finishing.
                Activity activity = (activityRef != null) ? activityRef.get() : null;
                if ((activity != null) && !activity.isFinishing()) {
                    // A new view is built on every call, and the earlier one is not detached here.
                    bubbleView = new BubbleView(activity, showHelpIcon, showChatIcon, hasUnreadMessages);
                    bubbleView.attach(activity);

                    // Returns the view's own attach state rather than assuming that attach
                    // succeeded.
                    return bubbleView.isAttached();
                }
                return false;
            }

            @Override
            public final void detach() {
                if ((activityRef != null) && (bubbleView != null)) {
                    // activityRef.get() can be null here once the activity has been collected, and
                    // that null is passed to the view's detach.
                    bubbleView.detach(activityRef.get());
                }
            }

            @Override
            public final boolean isAttached() {
                if ((activityRef != null) && (bubbleView != null)) {
                    return bubbleView.isAttached();
                }
                return false;
            }

            @Override
            public final void update(boolean showHelpIcon, boolean showChatIcon, boolean hasUnreadMessages) {
                // Precondition: an earlier tryAttach has created a view.
                bubbleView.update(showHelpIcon, showChatIcon, hasUnreadMessages);
            }
        };
    }
}
