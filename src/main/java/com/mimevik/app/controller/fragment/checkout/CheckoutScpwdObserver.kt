/*
 * Type 0 writes the observed String into textScpwdDiscount; every other type reads a Boolean and
 * enables or disables the enterPromoCodeInput field.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.google.android.material.textfield.TextInputEditText

// Binds one checkout value to its view; [type] selects which one.
class CheckoutScpwdObserver(
  val fragment: CheckoutFragment,
  val type: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (type) {
      0 -> {
        val text = it as String?
        (fragment.`_$_findCachedViewById`(R.id.textScpwdDiscount) as TextView?)?.text =
          text
      }
      else -> {
        // A null Boolean throws at !!, while a view that `_$_findCachedViewById` does not return
        // is skipped by ?.
        val enabled = it as Boolean?
        (fragment.`_$_findCachedViewById`(R.id.enterPromoCodeInput) as TextInputEditText?)?.isEnabled =
          enabled!!
      }
    }
  }
}
