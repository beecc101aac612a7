/*
 * Captures an activity's screen into an ARGB_8888 bitmap sized to its decor view. WindowInspector
 * supplies the window roots; the first is the main window and the rest are drawn over it in order,
 * dimmed when they request it. The main window comes from PixelCopy on newer SDKs and is drawn in
 * software otherwise. After either path, web, video and surface view areas are drawn by
 * CanvasDrawer. A missing activity or a null bitmap reaches the caller as a RuntimeException.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.syvinor.shake.internal.helpers.PixelCopyHelper;
import com.syvinor.shake.internal.utils.CanvasDrawer;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.view.ViewRectUtils;

import java.util.ArrayList;

public class ScreenshotCapturer {
    private static Bitmap captureWindow(Activity activity) {
        Bitmap captureBitmap = null;
        try {
            // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height; the
            // catch below then leaves the result null, which captureActivity turns into an
            // exception.
            captureBitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                    activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
            ArrayList<ViewPosition> viewRoots = WindowInspector.getWindowViews(activity);
            // The first root is the main window; the rest are drawn over it.
            ViewPosition mainView = viewRoots.remove(0);
            // Above SDK 26 the main window is copied with PixelCopy; otherwise it is drawn the
            // same way as the other roots.
            if (Build.VERSION.SDK_INT > 26) {
                captureWithPixelCopy(activity, captureBitmap);
            } else {
                drawRootView(mainView, captureBitmap);
            }
            for (ViewPosition popupView : viewRoots) {
                drawRootView(popupView, captureBitmap);
            }
        } catch (IllegalArgumentException e) {
            Logger.logErrorWithThrowable("Failed to take screenshot.", e);
        }
        return captureBitmap;
    }

    public static Bitmap captureActivity(Activity activity) {
        // The holder is filled with the given activity and read back at once; a null result means
        // there is no activity to capture.
        CurrentActivityHolder activityHolder = new CurrentActivityHolder();
        activityHolder.setActivity(activity);
        if (activityHolder.getActivity() == null) {
            throw new RuntimeException("Activity not running");
        }

        Bitmap capturedBitmap = captureWindow(activity);

        if (capturedBitmap == null) {
            throw new RuntimeException("Failed to capture screenshot");
        }

        return capturedBitmap;
    }

    private static void drawRootView(ViewPosition rootView, Bitmap captureBitmap) {
        try {
            View view = rootView.view;
            if (rootView.layoutParams != null && ((rootView.layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND)) {
                // dimAmount in 0..1 scales to an alpha of 0..255, so 0.6 gives 153. The black fill
                // covers the whole bitmap before this window is drawn, darkening everything drawn
                // earlier.
                int dimAmountAlpha = (int) (rootView.layoutParams.dimAmount * 255.0f);
                new Canvas(captureBitmap).drawARGB(dimAmountAlpha, 0, 0, 0);
            }
            View rootView1 = view.getRootView();
            Canvas viewCanvas = new Canvas(captureBitmap);
            // Shifts the canvas to the window's screen position so its content lands at the
            // matching place in the bitmap.
            viewCanvas.translate((float) rootView.x, (float) rootView.y);
            view.draw(viewCanvas);

            // Web, video and surface areas are drawn after the view itself, so they sit on top of
            // it.
            drawViewTree(rootView1, viewCanvas);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to capture root view.", e);
        }
    }

    private static void captureWithPixelCopy(Activity activity, Bitmap captureBitmap) {
        // PixelCopy of a window needs API 26, so older versions return without drawing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            PixelCopyHelper pixelCopyHelper = new PixelCopyHelper();
            pixelCopyHelper.copyFromWindow(activity.getWindow(), captureBitmap);

            Canvas canvas = new Canvas(captureBitmap);
            View rootView = activity.getWindow().getDecorView();
            drawViewTree(rootView, canvas);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to capture root view.", e);
        }

    }

    private static void drawViewTree(View rootView, Canvas canvas) {
        // Each kind of rect is found under the root and drawn in the order web, video, surface.
        CanvasDrawer.drawWebViewRects(ViewRectUtils.findWebViewRects(rootView), canvas);

        CanvasDrawer.drawVideoViewRects(ViewRectUtils.findVideoViewRects(rootView), canvas);

        CanvasDrawer.drawSurfaceViewRects(ViewRectUtils.findSurfaceViewRects(rootView), canvas);
    }
}
