/*
 * Observer that, by type, either sets the visibility of the home carousel (type 0) or hands a
 * VolleyError to VolleyUtil.handleError with the type from ObserveApiErrorTypeToken (other types).
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

class HomeTabMainErrorObserver(
    private val fragment: HomeTabMainFragment,
    private val type: Int
) : Observer<Any?> {

    fun onChanged0(visibility: Int) {
        fragment.view?.findViewById<ImageCarousel>(R.id.carousel)?.let {
            it.visibility = visibility
        }
    }

    fun onChanged1(error: VolleyError?) {
        fragment.activity?.let {
            // A null error returns before the handler runs, as does a missing activity. The null
            // and the two false flags are passed unchanged.
            VolleyUtil.handleError(
                it,
                error ?: return,
                null,
                false,
                false,
                ObserveApiErrorTypeToken().type
            )
        }
    }

    override fun onChanged(t: Any?) {
        when (type) {
            0 -> onChanged0(t as Int)
            else -> onChanged1(t as VolleyError?)
        }
    }
}
