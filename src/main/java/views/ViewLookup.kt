package views

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a child view by id for the hand-written bindings.
 */
object ViewLookup {

    fun findChildViewById(id: Int, rootView: View): View? = ViewBindings.findChildViewById(rootView, id)
}
