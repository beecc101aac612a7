/*
 * Draws an inline image whose vertical middle lines up with the middle of the font's
 * ascent-to-descent band. getSize reports the width and, when metrics are requested, fits the line
 * to the image; draw then translates the canvas there and paints. Both read drawable.bounds, which
 * must be set first.
 */
package com.mimevik.app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
  private var drawableRef: WeakReference<Drawable>? = null

  override fun draw(
    canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
  ) {
    var drawable = drawableRef?.get()
    if (drawable == null) {
      drawableRef = WeakReference(this.drawable)
      drawable = this.drawable as Drawable
    }
    canvas.save()
    // Example: baseline y=100, ascent -40, descent 10 and a 20-tall drawable give a text middle of
    // 100+10-25=85, so transY=75 and the image spans 75 to 95.
    val fontMetrics = paint.fontMetricsInt
    // Centres the drawable vertically on the text line
    val transY = y + fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2f
    canvas.translate(x, transY)
    drawable.draw(canvas)
    canvas.restore()
  }

  override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
    val drawable = this.drawable
    val rect = drawable.bounds
    // The line metrics are replaced by the drawable's extent around the text middle: ascent -40,
    // descent 10 and height 20 give center -15, ascent -25, descent -5.
    if (fm != null) {
      val fmPaint = paint.fontMetricsInt
      val center = (fmPaint.descent - fmPaint.ascent) / 2 + fmPaint.ascent
      val halfHeight = (rect.bottom - rect.top) / 2
      fm.ascent = center - halfHeight
      fm.top = fm.ascent
      fm.descent = center + halfHeight
      fm.bottom = fm.descent
    }
    // Taking bounds.right as the width matches the drawable's width only when bounds.left is 0.
    return rect.right
  }
}
