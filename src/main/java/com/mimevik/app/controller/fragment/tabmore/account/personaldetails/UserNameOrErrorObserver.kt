/*
 * Observer that, for kind 0, shows the user name String in its TextView and, for other kinds,
 * reports a VolleyError through VolleyUtil.handleError with ApiErrorTypeToken8's type.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil

class UserNameOrErrorObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        // Errors are reported only when both the error and the fragment's activity are non-null.
        when (kind) {
            0 -> { val it = v as String?
            (fragment.`_$_findCachedViewById`(R.id.userName) as TextView?)?.text = it }
            else -> { val it = v as VolleyError?
            fragment.activity?.let { activity ->
                it?.let { volleyError ->
                    VolleyUtil.handleError(activity, volleyError, null, false, false, ApiErrorTypeToken8().type)
                }
            }
        }
        }
    }
}
