/*
 * Pushes each observed value into the checkout screen through the branch that type fixes at
 * construction. Type 0 sends a VolleyError to VolleyUtil.handleError, type 1 sets the add-promo
 * button's visibility, and any other type writes text into textClass.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.volley.VolleyUtil

// Binds one checkout value to its view; [type] selects which one.
class CheckoutErrorObserver(
  val fragment: CheckoutFragment,
  val type: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (type) {
      0 -> {
        val error = it as VolleyError?
        fragment.activity?.let {
          // Skipped while the fragment has no activity; a null error throws at the !! before
          // handleError is reached.
          VolleyUtil.handleError(it, error!!, null, false, false, OnErrorLambda10Type().type)
        }
      }
      1 -> {
        val visibility = it as Int?
        (fragment.`_$_findCachedViewById`(R.id.addPromoCodeButton) as AnimatedButton?)?.visibility =
          visibility!!
      }
      else -> {
        val text = it as String?
        (fragment.`_$_findCachedViewById`(R.id.textClass) as TextView?)?.text = text
      }
    }
  }
}
