package com.syvinor.shake.internal.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

internal object ImageUtils {

    /**
     * Writes the bitmap as JPEG with the given quality (0-100), replacing the file.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File, quality: Int) {
        FileOutputStream(file).use { output ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        }
    }

    /**
     * Decodes the image at a power-of-two reduction so that it is no larger than needed to cover
     * maxWidth x maxHeight.
     */
    @JvmStatic
    fun loadScaledBitmap(path: String, maxWidth: Int, maxHeight: Int): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)

        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return BitmapFactory.decodeFile(path, options)
            ?: throw IllegalArgumentException("Cannot decode image $path")
    }

    /**
     * A width x height bitmap covered with the drawable, used to hide a private view on a
     * screenshot.
     */
    @JvmStatic
    fun createMaskBitmap(context: Context, @DrawableRes drawableRes: Int, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        ContextCompat.getDrawable(context, drawableRes)?.let { drawable ->
            drawable.setBounds(0, 0, bitmap.width, bitmap.height)
            drawable.draw(Canvas(bitmap))
        }
        return bitmap
    }
}
