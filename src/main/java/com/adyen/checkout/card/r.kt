package com.adyen.checkout.card

import android.view.View
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment

/** Click listener whose handler is chosen by [kind], acting on [target]. */
class r(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // If viewModel is null, the click does nothing.
            5 -> (target as HomeTabSearchResultFragment).viewModel?.onClearInstructor()
        }
    }
}
