package c4

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.observers.FrameSymbolAdapter
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog

/**
 * Shared LiveData observer; [a] selects which owner [b] is and how the emitted value is applied to it.
 */
class b_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
) : Observer<Any?> {

    override fun onChanged(item: Any?) {
        when (a) {
            2 -> {
                val dialog = b as AdvancedFiltersDialog
                val visibility = item as Int?
                dialog.findViewById<LinearLayout>(R.id.availabilityFilterLayout)?.let { layout ->
                    FrameSymbolAdapter.applyVisibility(visibility, "it", layout)
                }
            }
        }
    }
}
