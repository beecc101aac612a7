/*
 * Applies checkout LiveData values to CheckoutFragment's view, with the branch chosen by the kind
 * fixed at construction. Kind 0 toggles strike-through on the price from a Boolean, 1 shows a
 * promo code string, and any other kind hands a VolleyError to VolleyUtil.handleError. The value
 * arrives as Any? and is cast per branch, so each instance must observe a LiveData of the matching
 * type. A missing view or a detached activity makes a branch a no-op.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CheckoutErrorObserver2(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val isActive = value as Boolean
                // 16 is the strike-through paint flag
                if (isActive) {
                    val textView: TextView? = checkoutFragment.view?.findViewById(R.id.textPrice)
                    if (textView != null) {
                        // OR sets only flag 16 and keeps the other paint flags, and the AND with
                        // its inverse below clears just that flag. For example, flags 0x101 become
                        // 0x111 and go back to 0x101.
                        textView.setPaintFlags(textView.getPaintFlags() or 16)
                        return
                    }
                    return
                }
                val textView2: TextView? = checkoutFragment.view?.findViewById(R.id.textPrice)
                if (textView2 != null) {
                    textView2.setPaintFlags(textView2.getPaintFlags() and 16.inv())
                    return
                }
                return
            }
            1 -> {
                val promo = value as String?
                val textView3: TextView? = checkoutFragment.view?.findViewById(R.id.titlePromoCode)
                if (textView3 != null) {
                    textView3.setText(promo)
                    return
                }
                return
            }
            else -> {
                val e = value as VolleyError?
                val activity: FragmentActivity? = checkoutFragment.getActivity()
                if (activity != null) {
                    // The anonymous TypeToken subclass captures ApiErrorViewModel as a reflect
                    // Type, which handleError receives as its last argument.
                    val type: Type = object : TypeToken<VolleyUtil.ApiErrorViewModel>() {}.type
                    VolleyUtil.handleError(activity, e!!, null, false, false, type)
                    return
                }
                return
            }
        }
    }
}
