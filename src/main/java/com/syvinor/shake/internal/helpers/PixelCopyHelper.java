package com.syvinor.shake.internal.helpers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.Window;

import com.syvinor.shake.internal.utils.Logger;

public class PixelCopyHelper implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * PixelCopy callbacks arrive on this dedicated thread. The caller, including the main thread,
     * can therefore block in awaitResult without blocking its own callback.
     */
    private static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("PixelCopyHelper");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private int result;

    public PixelCopyHelper() {
        // -1 means no result yet. It is reset at the start of each wait.
        result = -1;
    }

    public int copyFromSurface(SurfaceView surface, Bitmap bitmap) {
        synchronized (this) {
            PixelCopy.request(surface, bitmap, this, handler);
            return awaitResult();
        }
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        synchronized (this) {
            result = copyResult;
            notify();
        }
    }

    public int copyFromWindow(Window window, Bitmap bitmap) {
        synchronized (this) {
            PixelCopy.request(window, bitmap, this, handler);
            return awaitResult();
        }
    }

    /**
     * wait() releases the monitor so onPixelCopyFinished can take it and notify. It returns after
     * notify or after 250 ms, whichever comes first. On timeout, result still holds -1.
     */
    private int awaitResult() {
        result = -1;
        try {
            wait(250L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Logger.logInfo("PixelCopy wait was interrupted");
        }
        return result;
    }
}
