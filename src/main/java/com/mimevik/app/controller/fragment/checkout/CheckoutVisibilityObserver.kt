/*
 * Treats each observed value as an Int visibility: type 0 applies it to taxLayout and every other
 * type to removePromoCodeButton. A null value throws at !!.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton

// Binds one checkout value to its view; [type] selects which one.
class CheckoutVisibilityObserver(
  val fragment: CheckoutFragment,
  val type: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (type) {
      0 -> {
        // A view that `_$_findCachedViewById` does not return is skipped by ?., and a non-Int
        // value fails the cast.
        val visibility = it as Int?
        (fragment.`_$_findCachedViewById`(R.id.taxLayout) as LinearLayout?)?.visibility =
          visibility!!
      }
      else -> {
        val visibility = it as Int?
        (fragment.`_$_findCachedViewById`(R.id.removePromoCodeButton) as AnimatedButton?)?.visibility =
          visibility!!
      }
    }
  }
}
