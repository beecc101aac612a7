/*
 * Observes LiveData on behalf of a BackableNamedFragment and acts according to kind. Kind 0
 * expects a VolleyError and passes it to VolleyUtil.handleError together with the fragment's
 * activity. Any other kind expects a Float and sets it as the elevation of the profileContainer
 * view. A null error or a missing activity skips kind 0, and a missing view or container skips the
 * other kind.
 */
package com.mimevik.app.controller.viewmodelutil

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ProfileHeaderObserver(val fragment: BackableNamedFragment,
                            val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                (value as VolleyError?)?.also { volleyError ->
                    fragment.activity?.also {
                        // An anonymous TypeToken subclass captures the Type for Any; it goes to
                        // handleError along with a null and two false flags.
                        val type: Type = object : TypeToken<Any>() {}.type
                        VolleyUtil.handleError(
                            it,
                            volleyError,
                            null,
                            false,
                            false,
                            type,
                        )
                    }
                }
            }
            else -> {
                fragment.view?.findViewById<FrameLayout>(R.id.profileContainer)?.apply {
                    // The value must be a non-null Float; anything else makes the cast throw.
                    elevation = value as Float
                }
            }
        }
    }
}
