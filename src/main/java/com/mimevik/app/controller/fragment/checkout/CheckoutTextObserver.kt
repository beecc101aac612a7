/*
 * Routes each observed value by type: 0 sets the textTax text, 1 enables or disables the add-promo
 * button, and any other type sets the textDate text.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton

// Binds one checkout value to its view; [type] selects which one.
class CheckoutTextObserver(
  val fragment: CheckoutFragment,
  val type: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (type) {
      0 -> {
        val text = it as String?
        (fragment.`_$_findCachedViewById`(R.id.textTax) as TextView?)?.text = text
      }
      1 -> {
        // Only this branch rejects null, through !!; the text branches assign a null String to
        // TextView.text as it is.
        val enabled = it as Boolean?
        (fragment.`_$_findCachedViewById`(R.id.addPromoCodeButton) as AnimatedButton?)?.isEnabled =
          enabled!!
      }
      else -> {
        val text = it as String?
        (fragment.`_$_findCachedViewById`(R.id.textDate) as TextView?)?.text = text
      }
    }
  }
}
