package com.adyen.checkout.dropin.ui.component

import android.view.View
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment

/** Click listener whose handler is chosen by [kind], acting on [target]. */
class a_2(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            3 -> HomeTabSearchResultFragment.showFiltersDialog(target as HomeTabSearchResultFragment)
        }
    }
}
