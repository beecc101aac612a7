/*
 * Covers private views in a screenshot bitmap in place. Every view in the privacy manager's
 * excluded and masked registries that is visible on screen gets a mask bitmap of its own size. The
 * mask is drawn at the view's screen position. The density from setDensity goes to the mask
 * builder and is 0 until set.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syvinor.shake.internal.utils.ImageUtils;
import com.syvinor.shake.internal.view.ViewRectUtils;

public class ScreenshotMasker {
    private final Context context;
    private final PrivacyManager filters;
    private int density;

    public ScreenshotMasker(Context context, PrivacyManager filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void maskScreenshot(Bitmap screenshot) {
        PrivacyManager filters = this.filters;
        WeakViewRegistry excludedViews = filters.getExcludedViews();
        // Excluded views are masked first, then masked views; a view held in both registries is
        // painted twice.
        maskViews(screenshot, excludedViews);
        WeakViewRegistry maskedViews = filters.getMaskedViews();
        maskViews(screenshot, maskedViews);
    }

    private void maskViews(Bitmap screenshot, WeakViewRegistry viewRegistry) {
        for (View view : viewRegistry.getViews()) {
            // Views not on screen are skipped, since they have no area to cover.
            if (!ViewRectUtils.isVisibleOnScreen(view)) {
                continue;
            }
            maskView(screenshot, view);
        }
    }

    private void maskView(Bitmap screenshot, View viewToMask) {
        int top = ViewRectUtils.getTopOnScreen(viewToMask);
        int left = ViewRectUtils.getLeftOnScreen(viewToMask);
        int width = viewToMask.getWidth();
        int height = viewToMask.getHeight();
        // Each view gets its own temporary mask bitmap, drawn once and recycled right after.
        Bitmap maskBitmap = ImageUtils.createMaskBitmap(this.context, this.density, width, height);
        new Canvas(screenshot).drawBitmap(maskBitmap, left, top, new Paint());
        maskBitmap.recycle();
    }
}
