/*
 * Glide transformation that scales a bitmap to cover the requested size and always keeps the top
 * of the image, cropping the sides evenly or cropping the bottom. A bitmap already at the target
 * size is returned unchanged. Every instance is equal and shares one disk-cache key, since the
 * transformation has no parameters.
 */
package com.mimevik.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class PositionedCropTransform: BitmapTransformation() {
    companion object {
        val cacheKeyBytes: ByteArray = "com.mimevik.app.ui.PositionedCropTransformation".toByteArray(Key.CHARSET)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) {
            return toTransform
        }

        var result: Bitmap
        // Take a bitmap from the pool, or create one if that fails
        try {
            result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        }

        catch (e: Exception) {
            e.printStackTrace()
           result = Bitmap.createBitmap(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        }

        // Scale to fill the target, centred horizontally and aligned to the top
        val matrix = Matrix()
        val scale: Float
        val dx: Float
        val dy: Float
        // Compares aspect ratios without dividing, and fits a relatively wider source to the
        // height, centred. For example, 200x100 into 100x100 gives scale 1 and dx -50, which cuts
        // about 50 columns from each side.
        if (toTransform.width * outHeight > outWidth * toTransform.height) {
            scale = outHeight.toFloat() / toTransform.height.toFloat()
            dx = (outWidth - toTransform.width.toFloat() * scale) * 0.5f
            dy = 0f
        } else {
            scale = outWidth.toFloat() / toTransform.width
            dx = 0f
            // Multiplying by zero pins the image to the top, so only the bottom is cropped.
            dy = (outHeight - toTransform.height * scale) * 0f
        }
        matrix.setScale(scale, scale)
        // Offsets are rounded to whole pixels by adding 0.5 and truncating.
        matrix.postTranslate((dx + 0.5f).toInt().toFloat(), (dy + 0.5f).toInt().toFloat())

        val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        result.setHasAlpha(toTransform.hasAlpha())

        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, matrix, paint)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is PositionedCropTransform
    }

    override fun hashCode(): Int {
        return -1161046573
    }
}
