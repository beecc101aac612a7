/*
 * On a submit tap, passes the main tab fragment's class id to the view model's submitRequest, or
 * null when that fragment is absent; without a view model, nothing happens.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.view.View
import actions.ClassModelAction

internal class RequestSubmitHandler(
    private val fragment: BrireNexRequestBaseFragment
) : ClassModelAction<View, Unit> {
    override fun invoke(p1: View) {
        fragment.tabLayoutViewModel?.let { parentViewModel ->
            parentViewModel.submitRequest((fragment.getTabLayoutFragment() as BrireNexMainFragment?)?.classId)
        }
    }
}
