package com.syvinor.shake.internal.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

/**
 * Paints the areas of views whose content a software draw cannot capture, so the screenshot
 * shows a plain area there instead of whatever lay beneath: web views white, video and surface
 * views black.
 */
internal object CanvasDrawer {

    @JvmStatic
    fun drawWebViewRects(rects: List<Rect>, canvas: Canvas) {
        fill(rects, canvas, Color.WHITE)
    }

    @JvmStatic
    fun drawVideoViewRects(rects: List<Rect>, canvas: Canvas) {
        fill(rects, canvas, Color.BLACK)
    }

    @JvmStatic
    fun drawSurfaceViewRects(rects: List<Rect>, canvas: Canvas) {
        fill(rects, canvas, Color.BLACK)
    }

    private fun fill(rects: List<Rect>, canvas: Canvas, color: Int) {
        val paint = Paint().apply {
            this.color = color
            style = Paint.Style.FILL
        }
        for (rect in rects) {
            canvas.drawRect(rect, paint)
        }
    }
}
