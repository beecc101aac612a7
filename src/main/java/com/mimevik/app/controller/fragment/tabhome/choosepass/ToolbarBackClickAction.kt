package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.view.View

/**
 * Goes back when the toolbar's back button is clicked
 */
class ToolbarBackClickAction(private val fragment: HomeTabChoosePassFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        // Does nothing once the fragment is detached from its activity.
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }

}
