/*
 * Applies one of three view updates picked by the constructor index: 0 sets the discounted price
 * visibility from an Int, 1 sets the book button text from a nullable String, and any other index
 * ignores the value and animates the next layout change.
 */
package com.mimevik.app.controller.fragment.checkout

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton

class CheckoutViewObserver(val fragment: CheckoutFragment, val index: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                val it = t as Int
                fragment.view?.findViewById<TextView>(R.id.textDiscountedPrice)?.visibility =
                    it
            }
            1 -> {
                val it = t as String?
                fragment.view?.findViewById<AnimatedButton>(R.id.bookButton)?.text = it
            }
            else -> {
                fragment.view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.let {
                    val transition = AutoTransition()
                    transition.duration = 250
                    // beginDelayedTransition animates changes made to the constraint layout's
                    // children after this call, over 250 ms, so the emitted value only marks when
                    // the animation should start.
                    TransitionManager.beginDelayedTransition(it, transition)
                }
            }
        }
    }
}
