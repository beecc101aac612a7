package visibility

import android.view.View

/**
 * Binds an observed visibility value to a view; [name] names the value when it is null.
 */
object ViewVisibility {
    @JvmStatic
    fun update(value: Int?, name: String, view: View) {
        view.visibility = checkNotNull(value) { "$name must not be null" }
    }
}
