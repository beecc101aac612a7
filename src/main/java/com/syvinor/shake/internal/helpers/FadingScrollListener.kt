/*
 * Fades a TextView's alpha in over 250 ms once the RecyclerView's vertical scroll offset passes
 * threshold, and fades it out again when the offset returns to threshold or below. The hidden and
 * shown flags flip together, so each crossing starts one animation rather than one per scroll
 * callback.
 */
package com.syvinor.shake.internal.helpers

import android.animation.ValueAnimator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FadingScrollListener(
    private val view: TextView?,
    private val threshold: Int = 130
) : RecyclerView.OnScrollListener() {

    private var hidden: Boolean = false
    private var shown: Boolean = true

    init {
        // Starts transparent, so the first scroll past threshold fades it in.
        view?.alpha = 0f
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // With threshold 130, an offset of 200 gives 70, which starts the 0-to-1 animation.
        val scrollYOffset: Int = recyclerView.computeVerticalScrollOffset() - threshold
        if (scrollYOffset > 0 && !hidden) {
            hidden = true
            shown = false
            fadeIn()
        }

        if (scrollYOffset <= 0 && !shown) {
            hidden = false
            shown = true
            fadeOut()
        }
    }

    private fun fadeIn() {
        val animatorView = ValueAnimator.ofFloat(0f, 1f)
        animatorView.duration = 250
        animatorView.addUpdateListener { valueAnimator ->
            view?.alpha = valueAnimator.animatedValue as Float
        }
        animatorView.start()
    }

    private fun fadeOut() {
        val animatorView = ValueAnimator.ofFloat(1f, 0f)
        animatorView.duration = 250
        animatorView.addUpdateListener { valueAnimator ->
            view?.alpha = valueAnimator.animatedValue as Float
        }
        animatorView.start()
    }
}
