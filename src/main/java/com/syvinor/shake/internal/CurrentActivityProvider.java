/*
 * Exposes the tracked activity's name, weak reference and ShakeActivity status.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface CurrentActivityProvider {
    boolean isShakeActivity();

    String getName();

    WeakReference<Activity> getActivityRef();
}
