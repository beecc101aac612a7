/*
 * Keeps a pixelated copy of the shown bitmap and paints that copy through a shader along each
 * stored stroke, so each stroke shows blocks instead of the sharp image. Touches add strokes to
 * blurs. setImage replaces both the bitmap and the strokes, while clear drops only the strokes.
 */
package com.syvinor.shake.internal.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows the screenshot in the editor and blurs it where a finger passes. The blur is a coarse
 * pixelation of the image drawn along each stroke.
 */
internal class BlurImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Points are in view coordinates and widths in dp; outside code replaces the list only through
     * setImage.
     */
    var blurs: ArrayList<CanvasElement> = ArrayList()
        private set

    private var pixelated: Bitmap? = null
    private var current: CanvasElement? = null

    private val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setImage(bitmap: Bitmap?, blurs: ArrayList<CanvasElement>?) {
        setImageBitmap(bitmap)
        // The pixelated copy is built once per image here rather than in onDraw, which runs on
        // every frame.
        pixelated = bitmap?.let { pixelate(it) }
        this.blurs = ArrayList(blurs ?: emptyList())
        invalidate()
    }

    fun clear() {
        blurs.clear()
        current = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val blurred = pixelated ?: return
        // A new shader is built on each draw so that it follows the current imageMatrix after
        // layout or scale changes.
        val shader = BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The pixelated copy is mapped the same way as the image itself.
        val matrix = Matrix(imageMatrix)
        // Maps pixelated pixels to drawable units, which can differ when the drawable's intrinsic
        // size is density-scaled; with no drawable the factor is 1.
        matrix.preScale(
            (drawable?.intrinsicWidth ?: blurred.width).toFloat() / blurred.width,
            (drawable?.intrinsicHeight ?: blurred.height).toFloat() / blurred.height
        )
        // imageMatrix does not include padding, so the padding offset is applied last to line the
        // blocks up with the drawn image.
        matrix.postTranslate(paddingLeft.toFloat(), paddingTop.toFloat())
        shader.setLocalMatrix(matrix)
        blurPaint.shader = shader
        val density = resources.displayMetrics.density
        for (element in blurs) {
            blurPaint.strokeWidth = element.strokeWidth * density
            canvas.drawPath(element.toPath(), blurPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Color 0 is stored because blur strokes paint with the shader, not with a color.
                current = CanvasElement(arrayListOf(PointF(event.x, event.y)), 0, BLUR_STROKE_WIDTH_DP)
                    .also { blurs.add(it) }
            }
            // Only each event's latest position is taken and its batched historical samples are
            // skipped, so fast moves give straighter segments.
            MotionEvent.ACTION_MOVE -> current?.points?.add(PointF(event.x, event.y))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> current = null
        }
        invalidate()
        return true
    }

    private fun pixelate(bitmap: Bitmap): Bitmap {
        // Example: a 1080x1920 bitmap shrinks to 45x80 and is scaled back up without filtering,
        // which gives 24-pixel blocks.
        val small = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / PIXEL_SIZE).coerceAtLeast(1),
            (bitmap.height / PIXEL_SIZE).coerceAtLeast(1),
            false
        )
        val scaled = Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, false)
        // createScaledBitmap may return its input when the size already matches, as with a 1x1
        // source, so small is recycled only when it is a separate bitmap.
        if (small != scaled) small.recycle()
        return scaled
    }

    private companion object {
        const val PIXEL_SIZE = 24
        const val BLUR_STROKE_WIDTH_DP = 24f
    }
}
