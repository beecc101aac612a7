/*
 * Fills the email field or passes a Volley request failure to VolleyUtil.handleError for
 * PersonalDetailsFragment. The job is chosen by kind, which is fixed at construction. The fragment
 * attaches a kind-0 instance to emailText and a kind-1 instance to
 * fetchMaintenanceModeStatusError.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class EmailAndErrorObserver(private val fragment: PersonalDetailsFragment, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null value sets null text, which TextView shows as empty.
                fragment.view?.findViewById<TextView>(R.id.email)?.text = value as String?
            }
            else -> {
                val error = value as VolleyError?
                val activity: FragmentActivity? = fragment.activity
                // The error is handled only when the fragment is attached to an activity and the
                // stream emitted a non-null error.
                if (activity != null && error != null) {
                    // Type token handed to the shared Volley error handler
                    val type: Type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error, null, true, false, type)
                }
            }
        }
    }
}
