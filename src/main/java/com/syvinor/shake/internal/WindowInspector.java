/*
 * Lists the top-level views of the app's windows by reading internal fields of the platform window
 * manager through reflection. getFieldValue returns null on any failure, so each step in
 * getWindowViews checks for null instead of throwing. Visible views come from mRoots, paired with
 * layout params from mParams at the same index. When that yields nothing, the method falls back to
 * mViews.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.syvinor.shake.internal.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class WindowInspector {

    public static Object getFieldValue(Object target, String fieldName) {
        try {
            Field field;

            // mWindowManager may be declared in a superclass, so search the class hierarchy
            if (fieldName.equals("mWindowManager")) {
                Class clazz = target.getClass();
                search:
                while (true) {
                    // Reaching Object or running out of superclasses means the field was not
                    // found; the catch below turns that into null.
                    if (clazz == Object.class || clazz == null) {
                        throw new NoSuchFieldException("Field: $name is not found in class: $clazz");
                    }

                    for (Field f : clazz.getDeclaredFields()) {
                        if (fieldName.equals(f.getName())) {
                            field = f;
                            // The label lets this break leave both the field loop and the class
                            // walk at once.
                            break search;
                        }
                    }

                    clazz = clazz.getSuperclass();
                }
            } else {
                // Other names are looked up only on the concrete class, so a field inherited from
                // a superclass ends in the catch and yields null.
                field = target.getClass().getDeclaredField(fieldName);
            }
            // Needed to read private fields; if the platform refuses, the catch returns null.
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("getFieldValue failed", e);
            return null;
        }
    }

    public static ArrayList<ViewPosition> getWindowViews(Activity activity) {
        ArrayList<ViewPosition> viewPositions = new ArrayList<>();

        WindowManager windowManager = activity.getWindowManager();

        Object mGlobal = getFieldValue(windowManager, "mGlobal");
        // A null mGlobal makes these lookups and the mViews lookup return null, so the method ends
        // with an empty list.
        Object mRoots = getFieldValue(mGlobal, "mRoots");
        Object mParams = getFieldValue(mGlobal, "mParams");

        Object[] rootViews = null;
        if (mRoots != null) {
            rootViews = ((List) mRoots).toArray();
        }

        WindowManager.LayoutParams[] layoutParams = null;
        if (mParams != null) {
            layoutParams = ((List<WindowManager.LayoutParams>) mParams).toArray(new WindowManager.LayoutParams[0]);
        }

        if (rootViews != null) {
            for (int i = 0; i < rootViews.length; i++) {
                Object currentRootView = rootViews[i];
                Object mView = getFieldValue(currentRootView, "mView");
                if (mView != null) {
                    View view = (View) mView;

                    // Filter out only visible views
                    if (view.getVisibility() == View.VISIBLE) {
                        WindowManager.LayoutParams windowLayoutParams = null;
                        // Param i is taken to belong to root i; when the params list is shorter,
                        // the extra views get null params.
                        if (layoutParams != null && i < layoutParams.length) {
                            windowLayoutParams = layoutParams[i];
                        }
                        viewPositions.add(new ViewPosition(view, windowLayoutParams));
                    }
                }
            }
        }

        // Fall back to mViews when no root views were found
        if (viewPositions.isEmpty()) {
            // This fallback also runs when roots exist but none is visible, and it adds views
            // without a visibility check.
            Object mViews = getFieldValue(mGlobal, "mViews");
            View[] views = null;

            // The field is handled as either an ArrayList or a View array; a null value passes the
            // cast and adds nothing.
            if (mViews instanceof ArrayList<?>) {
                views = ((ArrayList<View>) mViews).toArray(new View[0]);
            } else {
                views = (View[]) mViews;
            }

            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];

                    WindowManager.LayoutParams windowLayoutParams = null;
                    if (layoutParams != null && i < layoutParams.length) {
                        windowLayoutParams = layoutParams[i];
                    }
                    viewPositions.add(new ViewPosition(view, windowLayoutParams));
                }
            }
        }

        return viewPositions;
    }

}
