// Stand-in for Jay-Goo RangeSeekBar 3.x (not served): a bar with one thumb (rsb_mode="single") or two that holds a value range, reports it to its listener and lets the user drag the thumbs.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import mg.a_2
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** One thumb when the layout sets rsb_mode="single" (or 1), two otherwise. */
    private val singleMode: Boolean

    private var minProgress: Float = 0f

    var maxProgress: Float = 100f
        private set

    /** The smallest gap allowed between the two thumbs. */
    @JvmField
    var u: Float = 0f

    val leftSeekBar: SeekBar = SeekBar()
    val rightSeekBar: SeekBar = SeekBar()

    private var listener: a_2? = null
    private var dragged: SeekBar? = null

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10f * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 3f * density
        strokeCap = Paint.Cap.ROUND
    }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = 3f * density
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    init {
        var mode: String? = null
        if (attrs != null) {
            // Only rsb_mode is read from the layout; other rsb_ attributes such as rsb_min,
            // rsb_max or rsb_progress_color are ignored, unlike the library, which applies them,
            // so the range stays 0 to 100 until h is called.
            for (index in 0 until attrs.attributeCount) {
                if (attrs.getAttributeName(index) == "rsb_mode") mode = attrs.getAttributeValue(index)
            }
        }
        singleMode = mode == "single" || mode == "1"
        leftSeekBar.progress = minProgress
        rightSeekBar.progress = maxProgress
    }

    fun setOnRangeChangedListener(listener: a_2?) {
        this.listener = listener
    }

    /** Sets the left thumb; the right one moves to the maximum. */
    fun setProgress(value: Float) {
        g(value, maxProgress)
    }

    /** Sets both thumbs, kept inside the range and at least [u] apart. */
    fun g(leftValue: Float, rightValue: Float) {
        val left = leftValue.coerceIn(minProgress, maxProgress)
        var right = rightValue.coerceIn(minProgress, maxProgress)
        if (!singleMode && right - left < u) right = min(maxProgress, left + u)
        leftSeekBar.progress = left
        rightSeekBar.progress = max(left, right)
        invalidate()
        listener?.c(leftSeekBar.progress, rightSeekBar.progress)
    }

    /** Sets the range and the smallest gap between the thumbs; the thumbs are pulled inside it. */
    fun h(min: Float, max: Float, minInterval: Float) {
        require(max > min) { "setRange() max must be greater than min" }
        require(minInterval >= 0f && minInterval <= max - min) { "setRange() interval must be between 0 and max - min" }
        minProgress = min
        maxProgress = max
        u = minInterval
        g(leftSeekBar.progress, rightSeekBar.progress)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = (thumbRadius * 2 + paddingTop + paddingBottom).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    private val trackStart: Float get() = paddingLeft + thumbRadius
    private val trackEnd: Float get() = width - paddingRight - thumbRadius

    private fun xOf(value: Float): Float {
        val span = maxProgress - minProgress
        val fraction = if (span <= 0f) 0f else (value - minProgress) / span
        return trackStart + fraction * (trackEnd - trackStart)
    }

    private fun valueAt(x: Float): Float {
        val length = trackEnd - trackStart
        val fraction = if (length <= 0f) 0f else ((x - trackStart) / length).coerceIn(0f, 1f)
        return minProgress + fraction * (maxProgress - minProgress)
    }

    /**
     * The bar is drawn as plain gray lines and circles, with no thumb drawables, tick marks or
     * indicator, unlike the library, which draws these from its attributes.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart, cy, trackEnd, cy, trackPaint)
        val leftX = xOf(leftSeekBar.progress)
        if (singleMode) {
            canvas.drawLine(trackStart, cy, leftX, cy, rangePaint)
        } else {
            val rightX = xOf(rightSeekBar.progress)
            canvas.drawLine(leftX, cy, rightX, cy, rangePaint)
            canvas.drawCircle(rightX, cy, thumbRadius, thumbPaint)
        }
        canvas.drawCircle(leftX, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = if (singleMode ||
                    abs(event.x - xOf(leftSeekBar.progress)) <= abs(event.x - xOf(rightSeekBar.progress))
                ) leftSeekBar else rightSeekBar
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.a()
                moveDragged(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moveDragged(event.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveDragged(event.x)
                dragged = null
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.b()
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun moveDragged(x: Float) {
        val value = valueAt(x)
        when {
            dragged === leftSeekBar && singleMode -> g(value, rightSeekBar.progress)
            dragged === leftSeekBar -> g(min(value, rightSeekBar.progress - u), rightSeekBar.progress)
            dragged === rightSeekBar -> g(leftSeekBar.progress, max(value, leftSeekBar.progress + u))
        }
    }
}
