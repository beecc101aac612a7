/*
 * Picks the recording frame size from the device's real display size, bounded by the frame size of
 * a CamcorderProfile. computeSize reads the metrics and the profile. scaleSize applies a quality
 * percentage and then, if the frame exceeds the profile bounds, fits one side to its bound while
 * keeping the aspect ratio.
 */
package com.syvinor.shake.internal.shake.recording;

import android.content.Context;
import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeCalculator {
    private final Context context;

    public ScreenSizeCalculator(Context context) {
        this.context = context;
    }

    /**
     * Each getter recomputes the full size, so two calls can disagree if the orientation changes
     * between them.
     */
    public int getHeight() {
        ScreenSizeCalculator.Size size = computeSize();
        return size.height;
    }

    public int getWidth() {
        ScreenSizeCalculator.Size size = computeSize();
        return size.width;
    }

    private ScreenSizeCalculator.Size computeSize() {
        int maxQuality = 100;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        // getRealMetrics gives the full display size, including areas covered by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        int densityDpi = displayMetrics.densityDpi;

        boolean isLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        // Profile for quality level 1 on the default camera. A null profile leaves -1 for both
        // dimensions, which scaleSize treats as no bound.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(1);

        int videoFrameWidth = camcorderProfile != null ? camcorderProfile.videoFrameWidth : -1;
        int videoFrameHeight = camcorderProfile != null ? camcorderProfile.videoFrameHeight : -1;
        int videoFrameRate = camcorderProfile != null ? camcorderProfile.videoFrameRate : 30;

        return scaleSize(
                displayWidth,
                displayHeight,
                densityDpi,
                isLandscape,
                videoFrameWidth,
                videoFrameHeight,
                videoFrameRate,
                maxQuality);
    }

    private static ScreenSizeCalculator.Size scaleSize(
            int width,
            int height,
            int density,
            boolean isLandscape,
            int maxVideoWidth,
            int maxVideoHeight,
            int recordingFramesPerSecond,
            int qualityPercentage) {
        // A quality of 100 keeps the display size. Integer division truncates, for example 1081 at
        // 50 gives 540.
        int scaledWidth = width * qualityPercentage / 100;
        int scaledHeight = height * qualityPercentage / 100;

        // bypass
        if (maxVideoWidth == -1 && maxVideoHeight == -1) {
            return new Size(scaledWidth, scaledHeight);
        }

        // check bounds
        int originalWidth = isLandscape ? maxVideoWidth : maxVideoHeight;
        int originalHeight = isLandscape ? maxVideoHeight : maxVideoWidth;
        if (originalWidth >= scaledWidth && originalHeight >= scaledHeight) {
            // in range, don't scale down
            return new Size(scaledWidth, scaledHeight);
        }

        // Landscape fits the height to its bound and portrait fits the width, keeping the aspect
        // ratio with truncation. Example: portrait 1440x3200 against a 1920x1080 profile has
        // bounds 1080 wide and 1920 high; it exceeds them, so height becomes 1080*3200/1440 = 2400
        // and width 1080.
        if (isLandscape) {
            scaledWidth = originalHeight * scaledWidth / scaledHeight;
            scaledHeight = originalHeight;
        } else {
            scaledHeight = originalWidth * scaledHeight / scaledWidth;
            scaledWidth = originalWidth;
        }
        return new Size(scaledWidth, scaledHeight);
    }

    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
