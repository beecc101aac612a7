/*
 * Turns one checkout LiveData value into a UI effect, with the constructor index choosing both the
 * branch and the type t must have: a nullable String for the discounted price text, a non-null
 * VolleyError for the shared error handler, or an Int visibility for the loading bar.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CheckoutObserver(val fragment: CheckoutFragment, val index: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                val it = t as String?
                fragment.view?.findViewById<TextView>(R.id.textDiscountedPrice)?.text =
                    it
            }
            1 ->  {
                val it = t as VolleyError
                fragment.activity?.let { activity ->
                    val type: Type = object : TypeToken<Any>() {}.type
                    // The error goes to VolleyUtil.handleError with a TypeToken of Any, a null and
                    // two false flags; nothing happens when the fragment has no activity.
                    VolleyUtil.handleError(activity, it, null, false, false, type)
                }
            }
            else -> {
                val it = t as Int
                fragment.view?.findViewById<LoadingBar>(R.id.loading)?.visibility = it
            }
        }
    }
}
