/*
 * Builds a new screenshot watcher, with its own handler thread, for each listener, using the
 * stored context's content resolver.
 */
package com.syvinor.shake.internal;

import android.content.Context;

public class ScreenshotWatcherFactory {

    private final Context context;

    public ScreenshotWatcherFactory(Context context) {
        this.context = context;
    }

    public ScreenshotWatcher createWatcher(ScreenshotWatcher.ScreenshotListener listener) {
        return new ScreenshotWatcher(context, context.getContentResolver(), listener);
    }

}
