/*
 * Routes a LiveData value into a fragment's header views, with the target fixed by the mode given
 * at construction: mode 0 sets the value as the member-title text, and any other mode treats it as
 * a link for the non-member toolbar.
 */
package com.mimevik.app.controller.viewmodelutil

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment

class HeaderObserver(private val fragment: BackableNamedFragment, private val mode: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                fragment.view?.findViewById<TextView>(R.id.nonMemberBecomeMemberTitleText)
                    ?.text = value as String?
            }
            else -> {
                val link = value as String?
                if (fragment.activity != null) {
                    fragment.view?.findViewById<LinearLayout>(R.id.toolbarNonMember)
                        ?.let { layout ->
                            kotlin.jvm.internal.k_2.S0(layout, OpenUrlClickAction(fragment, link))
                        }
                }
            }
        }
    }
}
