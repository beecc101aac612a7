/*
 * Pairs a view with its window layout parameters and records the view's on-screen top-left corner
 * once, at construction, so later moves are not reflected in x and y.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.view.WindowManager;

public final class ViewPosition {
    public final View view;
    public final WindowManager.LayoutParams layoutParams;
    public final int x;
    public final int y;

    public ViewPosition(View view, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
        final int[] locationOnScreen = new int[2];
        // The view must be non-null; the array receives x at index 0 and y at index 1.
        view.getLocationOnScreen(locationOnScreen);
        this.x = locationOnScreen[0];
        this.y = locationOnScreen[1];
    }
}
