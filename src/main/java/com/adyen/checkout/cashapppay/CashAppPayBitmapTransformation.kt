package com.adyen.checkout.cashapppay

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.s_2

class CashAppPayBitmapTransformation(
    private val bitmapPool: Any,
    private val bitmapTransformation: Any,
    private val drawableTransformation: Any,
) : l5.c_2<Drawable, ByteArray> {
    /**
     * A BitmapDrawable's bitmap is wrapped with the pool and passed to bitmapTransformation. A
     * k5.c_2 goes to drawableTransformation unchanged. Any other drawable gives null, so callers
     * must handle a missing result.
     */
    override fun a(resource: s_2<Drawable>, options: a5.d_2): s_2<ByteArray>? {
        val drawable: Drawable = resource.get()
        return if (drawable is BitmapDrawable) {
            (bitmapTransformation as l5.c_2<Bitmap, ByteArray>).a(
                com.bumptech.glide.load.resource.bitmap.d_2.d(
                    drawable.bitmap,
                    bitmapPool as com.bumptech.glide.load.engine.bitmap_recycle.c_2,
                ),
                options,
            )
        } else if (drawable is k5.c_2) {
            (drawableTransformation as l5.c_2<Drawable, ByteArray>).a(resource, options)
        } else {
            null
        }
    }
}
