/*
 * Contract for the floating bubble: attach with three flags, update them while attached, move by
 * offsets, detach, and report events to a listener.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.view.BubbleView.BubbleMoveListener;

public interface BubbleView {

    void detach();

    void move(float x, float y);

    void setListener(BubbleMoveListener listener);

    void update(boolean enabled, boolean recording, boolean hidden);

    boolean isAttached();

    boolean tryAttach(boolean enabled, boolean recording, boolean hidden);
}
