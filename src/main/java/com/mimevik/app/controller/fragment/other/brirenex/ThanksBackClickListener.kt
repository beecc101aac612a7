/*
 * Click action for the thanks screen: it sends a back press to the activity's dispatcher and does
 * nothing once the fragment is detached.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.view.View

class ThanksBackClickListener(private val fragment: BrireNexThanksFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.activity?.apply { onBackPressedDispatcher?.onBackPressed() }
    }
}
