package com.syvinor.shake.internal.view

import android.graphics.Path
import android.graphics.PointF

/**
 * One stroke on the screenshot editor: the points it passes through, its color and width. Ink
 * strokes draw with their color; blur strokes mark the area that is blurred.
 */
class CanvasElement(
    val points: ArrayList<PointF> = ArrayList(),
    val color: Int,
    val strokeWidth: Float
) {

    fun toPath(): Path {
        val path = Path()
        points.forEachIndexed { index, point ->
            if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
        }
        if (points.size == 1) {
            // A single tap still leaves a dot.
            path.lineTo(points[0].x + 0.1f, points[0].y + 0.1f)
        }
        return path
    }
}
