/*
 * Styles each bullet row of the referral rules list: the bullet icon and its text both get the
 * tertiary text color, and the text is set to 12sp.
 */
package app.referrals

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BulletPointAdapter.BulletViewCallback

internal class ReviewItemStyler(private val activity: FragmentActivity) : BulletViewCallback {

    override fun onBulletViewReady(bulletView: ImageView, textView: TextView) {
        val color: Int = ContextCompat.getColor(activity, R.color.textTertiary)
        bulletView.setColorFilter(color)
        textView.setTextColor(color)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }
}
