/*
 * Observer used by PersonalDetailsFragment for two LiveData streams, chosen by kind. Kind 0 sends
 * a VolleyError to VolleyUtil.handleError with ApiErrorTypeToken6's type, and other kinds pass a
 * visibility value to FrameSymbolAdapter.applyVisibility for scpwdNumberLayout.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil
import app.observers.FrameSymbolAdapter

class ErrorOrScpwdLayoutObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        when (kind) {
            // A null error is ignored, and so is a fragment that has no activity.
            0 -> { val it = v as VolleyError?
            fragment.activity?.let { activity ->
                it?.let { volleyError ->
                    VolleyUtil.handleError(activity, volleyError, null, false, false, ApiErrorTypeToken6().type)
                }
            }
        }
            else -> { val it = v as Int?
            (fragment.`_$_findCachedViewById`(R.id.scpwdNumberLayout) as LinearLayout?)?.let { layout -> FrameSymbolAdapter.applyVisibility(it, "it", layout) } }
        }
    }
}
