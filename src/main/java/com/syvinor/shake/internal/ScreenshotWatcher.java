package com.syvinor.shake.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

/**
 * Observes the external images collection on a dedicated handler thread. That thread is started in
 * the constructor, before startWatching is called.
 */
public class ScreenshotWatcher {

    private final ContentResolver resolver;
    private final ContentObserver observer;

    public ScreenshotWatcher(Context context, ContentResolver resolver, ScreenshotListener listener) {
        HandlerThread handlerThread = new HandlerThread("ShootWatch");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        this.resolver = resolver;
        this.observer = new ScreenshotObserver(context, handler, resolver, listener);
    }

    public void startWatching() {
        // true also delivers changes for single items below the collection uri, which is where new
        // screenshots are reported.
        resolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                observer
        );
    }

    /**
     * Stops change delivery. The handler thread started in the constructor is not touched here.
     */
    public void stopWatching() {
        resolver.unregisterContentObserver(observer);
    }

    public interface ScreenshotListener {

        void onScreenshot(String screenshotUri);

    }

}
