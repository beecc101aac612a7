/*
 * Routes values the same way as the other checkout observers. Type 0 forwards a VolleyError to
 * VolleyUtil.handleError, type 1 sets scpwdDiscountLayout's visibility, and any other type sets
 * the enterPromoCodeFieldMessage text.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil

// Binds one checkout value to its view; [type] selects which one.
class CheckoutMessageObserver(
  val fragment: CheckoutFragment,
  val type: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (type) {
      0 -> {
        val error = it as VolleyError?
        fragment.activity?.let {
          // A null error is ignored here, and nothing is handled while the fragment has no
          // activity.
          if (error != null) {
            VolleyUtil.handleError(it, error, null, false, false, OnErrorLambda8Type().type)
          }
        }
      }
      1 -> {
        // A null visibility throws at !!, and a value that is not an Int fails this cast.
        val visibility = it as Int?
        (fragment.`_$_findCachedViewById`(R.id.scpwdDiscountLayout) as LinearLayout?)?.visibility =
          visibility!!
      }
      else -> {
        val text = it as String?
        (fragment.`_$_findCachedViewById`(R.id.enterPromoCodeFieldMessage) as TextView?)?.text =
          text
      }
    }
  }
}
