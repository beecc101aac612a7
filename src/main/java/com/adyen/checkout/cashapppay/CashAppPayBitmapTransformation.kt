package com.adyen.checkout.cashapppay

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.Resource as s_2

class CashAppPayBitmapTransformation(
    private val bitmapPool: Any,
    private val bitmapTransformation: Any,
    private val drawableTransformation: Any,
) : com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Drawable, ByteArray> {
    /**
     * A BitmapDrawable's bitmap is wrapped with the pool and passed to bitmapTransformation. A
     * GifDrawable goes to drawableTransformation unchanged. Any other drawable gives null, so callers
     * must handle a missing result.
     */
    override fun transcode(resource: s_2<Drawable>, options: com.bumptech.glide.load.Options): s_2<ByteArray>? {
        val drawable: Drawable = resource.get()
        return if (drawable is BitmapDrawable) {
            (bitmapTransformation as com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Bitmap, ByteArray>).transcode(
                com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(
                    drawable.bitmap,
                    bitmapPool as com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool,
                )!!,
                options,
            )
        } else if (drawable is com.bumptech.glide.load.resource.gif.GifDrawable) {
            (drawableTransformation as com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Drawable, ByteArray>).transcode(resource, options)
        } else {
            null
        }
    }
}
