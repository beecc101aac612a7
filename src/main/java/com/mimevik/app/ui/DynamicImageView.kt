/*
 * An image view whose height follows the drawable's aspect ratio at whatever width it is given.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.ceil

class DynamicImageView(context: Context, attrs: AttributeSet)
    : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawObject = drawable

        if(drawObject != null) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // The height is the width times the intrinsic height over the intrinsic width, rounded
            // up. A 400x300 drawable at 1080 px wide measures 810 px tall.
            val height = ceil(width.toFloat() * drawObject.intrinsicHeight.toFloat() / drawObject.intrinsicWidth.toFloat()).toInt()
            setMeasuredDimension(width, height)
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
