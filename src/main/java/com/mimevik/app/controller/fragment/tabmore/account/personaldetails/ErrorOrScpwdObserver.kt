/*
 * Dispatches observed values by kind. Kind 0 reports a VolleyError through VolleyUtil.handleError
 * using ApiErrorTypeToken4's type, while other kinds write a String into the scpwdNumberText view.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil

class ErrorOrScpwdObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        when (kind) {
            // Nothing happens when the error is null or the fragment has no activity.
            0 -> { val it = v as VolleyError?
            fragment.activity?.let { activity ->
                it?.let { volleyError ->
                    VolleyUtil.handleError(activity, volleyError, null, false, false, ApiErrorTypeToken4().type)
                }
            }
        }
            else -> { val it = v as String?
            (fragment.`_$_findCachedViewById`(R.id.scpwdNumberText) as TextView?)?.text = it }
        }
    }
}
