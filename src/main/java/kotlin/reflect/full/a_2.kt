package kotlin.reflect.full

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.mimevik.app.controller.adapter.BulletPointAdapter.BulletViewCallback

/**
 * Tints each bullet dot with the given colour; the text keeps its own.
 */
class a_2(@ColorInt private val bulletColor: Int) : BulletViewCallback {

    override fun onBulletViewReady(dot: ImageView, text: TextView) {
        dot.setColorFilter(bulletColor)
    }
}
