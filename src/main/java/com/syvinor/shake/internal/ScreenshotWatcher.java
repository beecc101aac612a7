package com.syvinor.shake.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

/**
 * Observes the external images collection on a dedicated handler thread. The first thread is
 * started in the constructor; stopWatching quits it and startWatching starts a new one.
 */
public class ScreenshotWatcher {

    private final ContentResolver resolver;
    private final Context context;
    private final ScreenshotListener listener;
    private HandlerThread handlerThread;
    private ContentObserver observer;

    public ScreenshotWatcher(Context context, ContentResolver resolver, ScreenshotListener listener) {
        handlerThread = new HandlerThread("ShootWatch");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        this.resolver = resolver;
        this.context = context;
        this.listener = listener;
        this.observer = new ScreenshotObserver(context, handler, resolver, listener);
    }

    public void startWatching() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ShootWatch");
            handlerThread.start();
            observer = new ScreenshotObserver(context, new Handler(handlerThread.getLooper()), resolver, listener);
        }
        // true also delivers changes for single items below the collection uri, which is where new
        // screenshots are reported.
        resolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                observer
        );
    }

    /**
     * Stops change delivery and quits the handler thread; startWatching starts a new one.
     */
    public void stopWatching() {
        resolver.unregisterContentObserver(observer);
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public interface ScreenshotListener {

        void onScreenshot(String screenshotUri);

    }

}
