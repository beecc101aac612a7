/*
 * Stores strokes in drawings and redraws all of them on every frame, scaling stored dp widths by
 * screen density. A stroke starts at the maximum width on touch down and gains a point on each
 * move. On release it is replaced in place by a copy whose width comes from the stroke's average
 * speed, which relies on the current stroke being the last element.
 */
package com.syvinor.shake.internal.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The drawing layer of the screenshot editor. While drawing is enabled a finger draws strokes in
 * the current color; a stroke drawn faster gets a thinner line, between the minimum and maximum
 * stroke widths. While it is disabled touches pass through to the layer below.
 */
internal class InkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Points are in view pixels and widths in dp; the list changes only through touches,
     * setDrawings or clear.
     */
    var drawings: ArrayList<CanvasElement> = ArrayList()
        private set

    var color: Int = Color.RED
        private set

    /**
     * Widths are in dp and are multiplied by density in onDraw.
     */
    private var minStrokeWidth = 1.5f
    private var maxStrokeWidth = 6.0f
    private var drawingEnabled = true
    private var current: CanvasElement? = null
    /**
     * The ACTION_DOWN event time in milliseconds, read by widthForSpeed on release.
     */
    private var strokeStartTime = 0L

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setMinStrokeWidth(width: Float) {
        minStrokeWidth = width
    }

    fun setMaxStrokeWidth(width: Float) {
        maxStrokeWidth = width
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setDrawingEnabled(enabled: Boolean) {
        drawingEnabled = enabled
    }

    fun setDrawings(drawings: ArrayList<CanvasElement>?) {
        // The list is copied but the strokes in it are shared with the caller.
        this.drawings = ArrayList(drawings ?: emptyList())
        invalidate()
    }

    fun clear() {
        drawings.clear()
        current = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val density = resources.displayMetrics.density
        for (element in drawings) {
            paint.color = element.color
            paint.strokeWidth = element.strokeWidth * density
            canvas.drawPath(element.toPath(), paint)
        }
    }

    /**
     * At 0 dp/ms the maximum width, at 2 dp/ms or faster the minimum.
     */
    private fun widthForSpeed(stroke: CanvasElement, endTime: Long): Float {
        // Path length in pixels as the sum of segment lengths; a single-point tap gives 0 and so
        // the maximum width.
        var length = 0f
        for (i in 1 until stroke.points.size) {
            val a = stroke.points[i - 1]
            val b = stroke.points[i]
            length += Math.hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()).toFloat()
        }
        // At least 1 ms, so a tap with zero duration does not divide by zero.
        val duration = (endTime - strokeStartTime).coerceAtLeast(1L)
        // Converts to dp per millisecond. Example: 600 px over 200 ms at density 3 is 1 dp/ms,
        // which gives fraction 0.5 and a width of 6 - 4.5 * 0.5 = 3.75 with the default widths.
        val speed = length / resources.displayMetrics.density / duration
        val fraction = (speed / 2f).coerceIn(0f, 1f)
        return maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * fraction
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!drawingEnabled) {
            // Returning false on ACTION_DOWN hands the whole gesture to the view underneath.
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                strokeStartTime = event.eventTime
                // The color is taken now, so a later setColor does not recolor this stroke.
                current = CanvasElement(arrayListOf(PointF(event.x, event.y)), color, maxStrokeWidth)
                    .also { drawings.add(it) }
            }
            MotionEvent.ACTION_MOVE -> {
                current?.points?.add(PointF(event.x, event.y))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A new element replaces the stroke because strokeWidth is read-only; the point
                // list is shared, not copied.
                current?.let { stroke ->
                    drawings[drawings.lastIndex] =
                        CanvasElement(stroke.points, stroke.color, widthForSpeed(stroke, event.eventTime))
                }
                current = null
            }
        }
        invalidate()
        return true
    }
}
